/*
 * There is one instance per channel bar. The other two bars are passed in a fixed order as other1
 * and other2, so the listener can rebuild the whole colour from its own progress plus their
 * current positions. It then paints that colour on the sample, as text or background, and prints
 * this channel's value.
 */
package app.modal;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One channel's seek bar of the custom colour dialog: it repaints the sample with the colour of
 * all three bars (background or text) and shows this channel's value.
 */
public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBar other1;
    public final SeekBar other2;
    public final boolean isTextColor;
    public final TextView sample;
    public final TextView value;
    public final int channel;

    public ColorSeekBarListener(SeekBar other1, SeekBar other2, boolean isTextColor, TextView sample, TextView value, int channel) {
        this.other1 = other1;
        this.other2 = other2;
        this.isTextColor = isTextColor;
        this.sample = sample;
        this.value = value;
        this.channel = channel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // channel 0 is red (the others are green and blue), 1 green (red, blue), 2 blue (red, green).
        int red = channel == 0 ? progress : other1.getProgress();
        // For example, with channel 2, other1 (red) at 10, other2 (green) at 20 and progress 30,
        // the result is red 10, green 20, blue 30, giving rgb(10, 20, 30).
        int green = channel == 1 ? progress : channel == 0 ? other1.getProgress() : other2.getProgress();
        int blue = channel == 2 ? progress : other2.getProgress();
        int color = Color.rgb(red, green, blue);
        if (isTextColor) sample.setTextColor(color);
        else sample.setBackgroundColor(color);
        // Shows only this channel's raw progress, from 0 to 255.
        value.setText(String.valueOf(progress));
    }

    /**
     * Nothing happens at touch start or end; all work is done in onProgressChanged, which also
     * runs for programmatic setProgress calls.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
