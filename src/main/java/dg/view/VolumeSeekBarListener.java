/*
 * Writes the seek bar's progress to the music stream as the new volume, then asks the option view
 * to refresh its bar. The progress value is passed directly as the volume index, so the bar and
 * the stream share one scale.
 */
package dg.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the music volume when the user moves the volume bar.
 */
final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    VolumeSeekBarListener(OptionView optionview, AudioManager audioManager)
    {
        optionView = optionview;
        audio = audioManager;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes made by refreshVolumeBar itself are not written back.
        if(fromUser) {
            // Flag 0 sets the volume without showing the system volume panel.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            optionView.refreshVolumeBar();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    final OptionView optionView;
    final AudioManager audio;
}
