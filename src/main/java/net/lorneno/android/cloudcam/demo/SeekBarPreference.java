package net.lorneno.android.cloudcam.demo;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A preference holding an Integer set with a seek bar in its dialog; android:max is the top value.
 */
public class SeekBarPreference extends DialogPreference {
	private SeekBar seekBar;
	private int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The top value comes from android:max on the preference tag, and is 100 when the tag has
		// none.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		// The bar opens at the stored value and not at 0, so an unchanged OK keeps that value.
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel throws away the bar position. Only OK goes through setValue and its change
		// listener.
		if (positiveResult)
			setValue(seekBar.getProgress());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		value = restore ? getPersistedInt(value) : (Integer) defaultValue;
	}

	/**
	 * Stores the value when the change listener accepts it.
	 */
	public void setValue(int newValue) {
		// When the change listener refuses, the field, the stored int and the shown summary all
		// stay as they were.
		if (callChangeListener(newValue)) {
			value = newValue;
			persistInt(newValue);
			notifyChanged();
		}
	}
}
