/*
 * Wraps one static SoundPool that plays a single short sample. init must run first to create the
 * pool, id map and audio manager, then loadSounds registers se02 under key 1. play, called on the
 * lazily created singleton, plays that sample at a volume held in a static field and so shared by
 * every instance.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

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
   * Must run before loadSounds. The pool plays up to 4 streams at once on STREAM_MUSIC.
   */
  public static void init(Context context)
  {
    appContext = context;
    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    soundIds = new HashMap<Integer, Integer>();
    audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
  }

  public static void loadSounds()
  {
    soundIds.put(1, soundPool.load(appContext, R.raw.se02, 1));
  }

  /**
   * Plays the sample under key 1 at the set volume.
   */
  public final void play()
  {
    // Without loadSounds, get(1) is null and unboxing it throws NullPointerException.
    soundPool.play(soundIds.get(1), volume, volume, 1, 0, 1.0F);
  }

  public final void setVolume(float v)
  {
    volume = v;
  }

  private static float volume = 1.0F;
  private static SoundManager instance = null;
  private static SoundPool soundPool;
  private static HashMap<Integer, Integer> soundIds;
  private static AudioManager audioManager;
  private static Context appContext;

}
