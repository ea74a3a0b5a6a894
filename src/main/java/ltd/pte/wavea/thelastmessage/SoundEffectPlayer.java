/*
 * Plays one of thirteen numbered effect sounds through a single static MediaPlayer, and only while
 * Prefs.isMusicEnabled is true. Each call first stops and releases the player left by the previous
 * call, so a new effect cuts off the old one and at most one plays at a time. Effects 1 to 13 map
 * to se01 to se13; any other number, or a failed load, ends with nothing playing. isPlaying reads
 * the same shared player.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundEffectPlayer
{

  public SoundEffectPlayer()
  {
  }

  public static void playSoundEffect(Context context, int effect)
  {
    boolean loaded = true;
    // With the preference off, the method returns without touching the player, so an effect
    // already playing keeps going.
    if(Prefs.isMusicEnabled(context))
    {
      if(player != null)
      {
        player.stop();
        player.release();
        // Cleared at once so that, if the new load fails, isPlaying sees null rather than a
        // released player.
        player = null;
      }
      switch(effect)
      {
      case 1:
        try
        {
          player = MediaPlayer.create(context, R.raw.se01);
        }
        catch(Exception exception)
        {
          loaded = false;
        }
        break;

      case 2:
        try
        {
          player = MediaPlayer.create(context, R.raw.se02);
        }
        catch(Exception exception1)
        {
          loaded = false;
        }
        break;

      case 3:
        try
        {
          player = MediaPlayer.create(context, R.raw.se03);
        }
        catch(Exception exception2)
        {
          loaded = false;
        }
        break;

      case 4:
        try
        {
          player = MediaPlayer.create(context, R.raw.se04);
        }
        catch(Exception exception3)
        {
          loaded = false;
        }
        break;

      case 5:
        try
        {
          player = MediaPlayer.create(context, R.raw.se05);
        }
        catch(Exception exception4)
        {
          loaded = false;
        }
        break;

      case 6:
        try
        {
          player = MediaPlayer.create(context, R.raw.se06);
        }
        catch(Exception exception5)
        {
          loaded = false;
        }
        break;

      case 7:
        try
        {
          player = MediaPlayer.create(context, R.raw.se07);
        }
        catch(Exception exception6)
        {
          loaded = false;
        }
        break;

      case 8:
        try
        {
          player = MediaPlayer.create(context, R.raw.se08);
        }
        catch(Exception exception7)
        {
          loaded = false;
        }
        break;

      case 9:
        try
        {
          player = MediaPlayer.create(context, R.raw.se09);
        }
        catch(Exception exception8)
        {
          loaded = false;
        }
        break;

      case 10:
        try
        {
          player = MediaPlayer.create(context, R.raw.se10);
        }
        catch(Exception exception9)
        {
          loaded = false;
        }
        break;

      case 11:
        try
        {
          player = MediaPlayer.create(context, R.raw.se11);
        }
        catch(Exception exception10)
        {
          loaded = false;
        }
        break;

      case 12:
        try
        {
          player = MediaPlayer.create(context, R.raw.se12);
        }
        catch(Exception exception11)
        {
          loaded = false;
        }
        break;

      case 13:
        try
        {
          player = MediaPlayer.create(context, R.raw.se13);
        }
        catch(Exception exception12)
        {
          loaded = false;
        }
        break;

      // E.g. effect 0 or 14: the old player is already released and player stays null, so nothing
      // plays.
      default:
        loaded = false;
        break;
      }
      // MediaPlayer.create reports failure by returning null; a null player makes start throw
      // NullPointerException, which the empty catch absorbs, as it does any error from start.
      if(loaded)
        try
        {
          player.start();
        }
        catch(Exception exception13) { }
    }
  }

  public static boolean isPlaying()
  {
    return player != null && player.isPlaying();
  }

  private static MediaPlayer player = null;

}
