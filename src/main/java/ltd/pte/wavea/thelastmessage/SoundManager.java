package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Holds a SoundPool in static fields. getInstance creates the object lazily, but all state is
 * static.
 */
public final class SoundManager
{

  private SoundManager()
  {
  }

  public static synchronized SoundManager getInstance()
  {
    if(instance == null)
      instance = new SoundManager();
    return instance;
  }

  /**
   * Must run before loadSounds. The pool plays up to 4 streams at once on stream type 3,
   * STREAM_MUSIC.
   */
  public static void init(Context context)
  {
    appContext = context;
    soundPool = new SoundPool(4, 3, 0);
    soundIds = new HashMap();
    audioManager = (AudioManager)appContext.getSystemService("audio");
  }

  /**
   * Maps key 1 to the sample id of se02. SoundPool finishes loading asynchronously.
   */
  public static void loadSounds()
  {
    soundIds.put(Integer.valueOf(1), Integer.valueOf(soundPool.load(appContext, R.raw.se02, 1)));
  }

  /**
   * Plays the sample under key 1 at the set volume.
   */
  public final void play()
  {
    soundPool.play(((Integer)soundIds.get(Integer.valueOf(1))).intValue(), volume, volume, 1, 0, 1.0F);
  }

  public final void setVolume(float v)
  {
    volume = v;
  }

  private static float volume = 1.0F;
  private static SoundManager instance = null;
  private static SoundPool soundPool;
  private static HashMap soundIds;
  private static AudioManager audioManager;
  private static Context appContext;

}
