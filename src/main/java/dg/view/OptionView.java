/*
 * Options panel that, once its layout is inflated, connects listeners to radio buttons for
 * auto-save and push, to a music-volume seek bar and to three text links. The radio buttons are
 * set from the stored settings only after their listeners are attached. Those listeners write only
 * when the stored value differs, so this setup rewrites nothing. While the panel is visible, a
 * Handler schedules the volume poll task one second after the panel is shown, and the task is
 * removed when the panel is hidden. The polling flag keeps the task from being posted twice.
 */
package dg.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ltd.pte.wavea.thelastmessage.R;
import ltd.pte.wavea.thelastmessage.TheLastMessage;

public class OptionView extends RelativeLayout {
	Runnable pollRunnable;
	OptionListener listener;
	Handler handler;
	/**
	 * Guards startPolling and stopPolling, so repeated calls post or remove the poll task at most
	 * once per change of state.
	 */
	boolean polling;

	public OptionView(Context context) {
		super(context);
		pollRunnable = new VolumePollTask(this);
		listener = null;
		// The no-argument Handler binds to the looper of the thread that constructs the view.
		handler = new Handler();
		polling = false;
	}

	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pollRunnable = new VolumePollTask(this);
		listener = null;
		handler = new Handler();
		polling = false;
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pollRunnable = new VolumePollTask(this);
		listener = null;
		handler = new Handler();
		polling = false;
	}

	/**
	 * AutoSaveボタンセット
	 */
	private void refreshRadioButtons() {
		RadioButton rbOn = (RadioButton) findViewById(R.id.rb_on);
		RadioButton rbOff = (RadioButton) findViewById(R.id.rb_off);

		// 自動セーブの設定を確認
		boolean is_auto = TheLastMessage.isAutoSave(getContext());

		if (!is_auto) { // 自動セーブOFF
			// setChecked fires the button's listener, which finds the value already stored and
			// writes nothing.
			rbOff.setChecked(true);
		} else { // 自動セーブON
			rbOn.setChecked(true);
		}
	}

	/*
	* 開始ポーリング
	*/
	private void startPolling() {
		if (!polling) {
			polling = true;
			// Only the first run is scheduled here, one second after the call.
			handler.postDelayed(pollRunnable, 1000);
		}
	}

	public final void refreshVolumeBar() {
		AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int pos = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		SeekBar bar = (SeekBar) findViewById(R.id.skbar_soundbar);
		bar.setMax(max);
		bar.setProgress(pos);
		// Scales the level to 0-100. For example, pos 7 of max 15 gives 7/15*100 = 46.67, which
		// rounds to 47, so the typing sound plays at 0.47 and the label ends in 47.
		int p = Math.round((float) pos / max * 100);
		TheLastMessage.typingSound.setVolume(p * 0.01f);
		((TextView) findViewById(R.id.txt_soundbar)).setText(getContext().getString(R.string.sound_volume) + " " + p);
	}

	public final void setListener(OptionListener optionlistener) {
		listener = optionlistener;
	}

	public final void stopPolling() {
		if (polling) {
			polling = false;
			// Drops any pending post of the poll task so that nothing runs while the panel is
			// hidden.
			handler.removeCallbacks(pollRunnable);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		((SeekBar) findViewById(R.id.skbar_soundbar)).setOnSeekBarChangeListener(new VolumeSeekBarListener(this, audio));
		((RadioButton) findViewById(R.id.rb_on)).setOnCheckedChangeListener(new AutoSaveOnListener(this));
		((RadioButton) findViewById(R.id.rb_off))
				.setOnCheckedChangeListener(new AutoSaveOffListener(this));
		// プッシュオンオフ
		((RadioButton) findViewById(R.id.push_on)).setOnCheckedChangeListener(new PushOnListener(this));
		((RadioButton) findViewById(R.id.push_off)).setOnCheckedChangeListener(new PushOffListener(this));
		// 使い方
		findViewById(R.id.txt_htp).setOnClickListener(new HowToPlayClickListener(this));
		// もどる
		findViewById(R.id.txt_backtomain).setOnClickListener(new BackToMainClickListener(this));
		// 終了
		findViewById(R.id.txt_exit).setOnClickListener(new ExitClickListener(this));
		// Runs after the listeners above are attached, so their checks meet the stored value and
		// skip the write; the push buttons below follow the same order.
		refreshRadioButtons();

		// プッシュのオンオフ設定を参照
		RadioButton rbPushOn = (RadioButton) findViewById(R.id.push_on);
		RadioButton rbPushOff = (RadioButton) findViewById(R.id.push_off);
		boolean isOn = TheLastMessage.isPushEnabled(getContext());
		if (!isOn) {
			rbPushOff.setChecked(true);
		} else {
			rbPushOn.setChecked(true);
		}
		refreshVolumeBar();
		startPolling();
	}

	@Override
	protected void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);
		// Settings may have changed while the panel was hidden, so all values are read again.
		if (visibility == View.VISIBLE) { // 表示された
			refreshRadioButtons();
			refreshVolumeBar();
			startPolling();
		} else {
			// Any visibility other than VISIBLE, whether INVISIBLE or GONE, stops the poll.
			stopPolling();
		}
	}
}
