/*
 * Reads a whole resource, looked up by name in the app's package, into a new byte array. Both
 * methods return null when no resource has that name or an IOException occurs, after printing its
 * stack trace; they differ only in that the second takes the resource type instead of fixing it to
 * raw.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RawResourceLoader
{

  public RawResourceLoader()
  {
  }

  public static byte[] loadRawBytes(Context context, String name)
  {
    byte[] bytes = null;
    Resources resources = context.getResources();
    try
    {
      int identifier = context.getResources().getIdentifier(name, "raw", context.getPackageName());
      // getIdentifier returns 0 for an unknown name, which leaves bytes null.
      if(identifier != 0)
      {
        InputStream inputstream = resources.openRawResource(identifier);
        // The buffer is sized from available(); if readFully reaches the end first it throws
        // EOFException, an IOException, so null is returned.
        byte[] buffer = new byte[inputstream.available()];
        new DataInputStream(inputstream).readFully(buffer);
        inputstream.close();
        bytes = buffer;
      }
    }
    catch(IOException ioexception)
    {
      ioexception.printStackTrace();
    }
    return bytes;
  }

  public static byte[] loadRawBytesOfType(Context context, String name, String type)
  {
    byte[] bytes = null;
    Resources resources = context.getResources();
    try
    {
      int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
      if(identifier != 0)
      {
        InputStream inputstream = resources.openRawResource(identifier);
        byte[] buffer = new byte[inputstream.available()];
        new DataInputStream(inputstream).readFully(buffer);
        inputstream.close();
        bytes = buffer;
      }
    }
    catch(IOException ioexception)
    {
      ioexception.printStackTrace();
    }
    return bytes;
  }
}
