/*
 * Each tap draws three fresh random values. setProgress fires each bar's change listener, so the
 * sample repaints three times, one channel at a time.
 */
package app.modal;

import android.view.View;
import android.widget.SeekBar;

import java.util.Random;

/**
 * A tap on the custom colour dialog's sample picks a random colour: the seek bars move to it and
 * their listeners repaint the sample.
 */
public final class ColorPreviewClickListener implements View.OnClickListener {
    public final SeekBar red;
    public final SeekBar green;
    public final SeekBar blue;
    public final boolean isTextColor;

    public ColorPreviewClickListener(SeekBar red, SeekBar green, SeekBar blue, boolean isTextColor) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.isTextColor = isTextColor;
    }

    @Override
    public void onClick(View view) {
        Random random = new Random();
        // nextInt(256) gives 0..255, the full range of one RGB channel.
        red.setProgress(random.nextInt(256));
        green.setProgress(random.nextInt(256));
        blue.setProgress(random.nextInt(256));
    }
}
