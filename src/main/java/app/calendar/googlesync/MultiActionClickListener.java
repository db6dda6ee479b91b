/*
 * One click listener shared by several screens. It chooses its behaviour by an action code and
 * casts the untyped owner and target to whatever that code expects. The codes cover a help dialog,
 * resetting the pattern shift selector, a delete-pattern confirmation, checking a promotional
 * code, back navigation in the tutorial web view, and choosing a backup to restore. Callers must
 * pair each code with matching owner and target types; a mismatch fails with ClassCastException
 * when clicked, not at construction.
 */
package app.calendar.googlesync;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.BlackFridayClickListener;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.Patterns;
import com.synotec.shiftercalendar.activities.PatternsList;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.VideoTutorials;

import java.util.Calendar;
import java.util.GregorianCalendar;
import app.backup.adapters.BackupEntryHolder;
import app.backup.adapters.BackupFileHolder;
import app.backup.adapters.BackupItemHolder;
import app.backup.adapters.BackupItemViewHolder;
import android.graphics.drawable.ColorDrawable;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * The screen or holder that created the listener. Its required type depends on action.
     */
    public final Object owner;
    /**
     * The view or object the click acts on, also typed by action.
     */
    public final Object target;

    public MultiActionClickListener(int action, Object owner, Object target) {
        this.action = action;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                Activity activity = (Activity) target;
                // Keeps the keyboard hidden on the calling screen while the dialog is open.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.dialog_help_or_write_developer, null);
                builder.setView(dialoglayout);
                LinearLayout layout = dialoglayout.findViewById(R.id.dialogBackground);
                // Dark mode only swaps the dialog's background drawable. Light mode keeps the
                // layout's own background.
                if (MainActivity.darkMode) {
                    layout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }
                // The dialog is created before the buttons are wired so that it can be handed to
                // their listeners.
                final AlertDialog dialog = builder.create();

                Button btnHelp = dialoglayout.findViewById(R.id.btnHelp);
                Button btnWriteDeveloper = dialoglayout.findViewById(R.id.btnWriteDeveloper);

                btnHelp.setOnClickListener(new BlackFridayClickListener(2, activity, dialog));
                btnWriteDeveloper.setOnClickListener(new BlackFridayClickListener(3, activity, dialog));
                dialog.show();
                // Here the window tweaks are applied after show, whereas code 2 applies them
                // before show. getWindow can return null, hence the check. ColorDrawable(0) makes
                // the window background transparent, so the layout's own background shows.
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wmlp = window.getAttributes();
                    wmlp.windowAnimations = R.style.DialogAnimation;
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setSoftInputMode(5);
                }
                break;
            case 1:
                // Resets the selection to shift 0, which matches the first child of the row being
                // marked as chosen below.
                Patterns.defaultShiftId = 0;
                LinearLayout layout2 = (LinearLayout) target;
                TextView label = (TextView) layout2.getChildAt(0);
                final Patterns patterns = (Patterns) owner;
                Drawable draw = patterns.getResources().getDrawable(R.drawable.selector_top);
                // The size is truncated to int before dividing. For example, anchoCuadroColor 45
                // with escala 1.5 gives (int) 67.5 = 67, then 67 / 2 = 33 wide. The height is one
                // fifth of the same kind of product.
                draw.setBounds(0, 0, (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 2, (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 5);
                label.setCompoundDrawables(null, draw, null, null);
                label.setCompoundDrawablePadding(0);
                label.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                // The background resource is set first so that getBackground returns a
                // GradientDrawable to round and stroke. The cast fails if that resource is not a
                // shape drawable.
                GradientDrawable bgShape = (GradientDrawable) label.getBackground();
                bgShape.setCornerRadius(MainActivity.dimensionOnDp(5));
                // The first label gets a 2 dp black border and the selector drawable on top, so it
                // alone looks selected.
                bgShape.setStroke((int) MainActivity.dimensionOnDp(2), Color.parseColor("#ff000000"));// width and color of the border

                // Starts at 1 to skip the first label. Every other label loses its top drawable
                // and gets the same corner radius with a transparent border.
                for (int i = 1; i < layout2.getChildCount(); i++) {
                    TextView label2 = (TextView) layout2.getChildAt(i);
                    label2.setCompoundDrawables(null, null, null, null);
                    label2.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                    GradientDrawable bgShape_2 = (GradientDrawable)label2.getBackground();
                    bgShape_2.setCornerRadius(MainActivity.dimensionOnDp(5));
                    bgShape_2.setStroke((int) MainActivity.dimensionOnDp(2),  patterns.getResources().getColor(R.color.transparente));// width and color of the border

                }
                break;
            case 2: //from PatternsList
                final ImageButton botonBorrrar = (ImageButton) target;
                // The item's list position travels in the delete button's tag and must be an
                // Integer; a missing tag fails on unboxing.
                final int posicionArray = (Integer) botonBorrrar.getTag();
                final PatternsList patternsList = (PatternsList) owner;
                final AlertDialog.Builder builder_2 = new AlertDialog.Builder(patternsList);
                LayoutInflater inflater_2 = patternsList.getLayoutInflater();
                final View dialoglayout_2 = inflater_2.inflate(R.layout.dialog_delete_calendar, null);
                builder_2.setView(dialoglayout_2);
                LinearLayout layout_2 = dialoglayout_2.findViewById(R.id.dialogBackground);
                if (patternsList.darkMode) {
                    layout_2.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }
                final AlertDialog dialog_2 = builder_2.create();
                Window window_2 = dialog_2.getWindow();
                if (window_2 != null) {
                    WindowManager.LayoutParams wmlp_2 = window_2.getAttributes();
                    wmlp_2.windowAnimations = R.style.DialogAnimation;
                    window_2.setBackgroundDrawable(new ColorDrawable(0));
                    window_2.setSoftInputMode(5);
                }

                TextView titlePattern = dialoglayout_2.findViewById(R.id.txtTitle);
                Button BtnNo = dialoglayout_2.findViewById(R.id.btnCancel);
                Button BtnYes = dialoglayout_2.findViewById(R.id.btnAccept);
                titlePattern.setText(patternsList.context.getText(R.string.PreguntaBorrarPatron));
                titlePattern.setOnClickListener(new DialogButtonListener(0, dialog_2));
                builder_2.setCancelable(true);
                // Only the accept button receives the position and the list adapter. The cancel
                // button and the title receive just the dialog.
                BtnYes.setOnClickListener(new PatternsConfirmClick(posicionArray, dialog_2, patternsList.adapter));
                BtnNo.setOnClickListener(new DialogButtonListener(1, dialog_2));
                dialog_2.show();
                break;
            case 3: //from ProVersion
                ProVersion proVersion = (ProVersion) owner;
                String keyInput = ((EditText) proVersion.findViewById(R.id.textoCodigoPromocional)).getText().toString();
                final Calendar ladoso = new GregorianCalendar();
                int uno = ladoso.get(Calendar.DATE);
                int dos = ladoso.get(Calendar.MONTH) + 1;
                int tres = ladoso.get(Calendar.YEAR);
                int cuatro = ladoso.get(Calendar.HOUR_OF_DAY);
                // A matching code hides the keyboard and runs ProVersionTask with code 2 on the UI
                // thread. Any other input shows the error toast.
                if (keyInput.equals("PRO" + (tres * dos * uno * cuatro + 22))) {
                    InputMethodManager inputManager = (InputMethodManager) proVersion.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService can return null, hence the guard.
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(((Button) target).getWindowToken(), 0);
                    }
                    proVersion.runOnUiThread(new ProVersionTask(proVersion, 2));
                } else {
                    Toast.makeText(proVersion.context, proVersion.getResources().getString(R.string.ErrorPromoCode), Toast.LENGTH_LONG).show();
                }
                break;
            case 4: //from VideoTutorials
                final WebView webView = (WebView) target;
                // Acts as a back button. A null URL or the tutorial index page closes the screen,
                // and any other page returns to the index; the URL is logged first.
                if (webView.getUrl() != null ) {
                    Log.e("VIDEOTUTORIAL", webView.getUrl());
                    if (webView.getUrl().contains("wscvideotutorials.html")) {
                        ((VideoTutorials)owner).finish();
                    } else {
                        webView.loadUrl("http://www.tutorials.example/wscvideotutorials.html");
                    }
                } else {
                    ((VideoTutorials)owner).finish();
                }
                break;
            case 5: //from BackupEntryHolder
                final BackupItemViewHolder viewHolder = (BackupItemViewHolder) target;
                final BackupEntryHolder entryHolder = (BackupEntryHolder) owner;
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder's
                // position is unknown at click time, and that value is stored as is.
                entryHolder.backup.selectedPosition = viewHolder.getAdapterPosition();
                // Hides any earlier success message, shows the restore target and button, and
                // moves the pager to page 3 for confirmation. Codes 5, 6 and the default differ
                // only in where the selection comes from.
                entryHolder.backup.successContainer.setVisibility(View.GONE);
                entryHolder.backup.selectPositionContainer.setVisibility(View.VISIBLE);
                entryHolder.backup.restoreButton.setVisibility(View.VISIBLE);
                entryHolder.backup.viewPager.setCurrentItem(3);
                break;
            case 6: //from BackupFileHolder
                final BackupItemHolder fileHolder = (BackupItemHolder) target;
                final BackupFileHolder fileHolderEntryHolder = (BackupFileHolder) owner;
                // The same flow as code 5, for the file-list holder types.
                fileHolderEntryHolder.backup.selectedPosition = fileHolder.getAdapterPosition();
                fileHolderEntryHolder.backup.successContainer.setVisibility(View.GONE);
                fileHolderEntryHolder.backup.selectPositionContainer.setVisibility(View.VISIBLE);
                fileHolderEntryHolder.backup.restoreButton.setVisibility(View.VISIBLE);
                fileHolderEntryHolder.backup.viewPager.setCurrentItem(3);
                break;
            default:
                final BackupEntryHolder backupEntryHolder = (BackupEntryHolder) owner;
                // Unlike codes 5 and 6, this path stores the chosen DocumentFile instead of a
                // position. Every code not listed above is treated as a file pick and needs a
                // BackupEntryHolder owner.
                backupEntryHolder.backup.selectedFile = (androidx.documentfile.provider.DocumentFile) target;
                backupEntryHolder.backup.successContainer.setVisibility(View.GONE);
                backupEntryHolder.backup.selectPositionContainer.setVisibility(View.VISIBLE);
                backupEntryHolder.backup.restoreButton.setVisibility(View.VISIBLE);
                backupEntryHolder.backup.viewPager.setCurrentItem(3);
                break;
        }
    }
}
