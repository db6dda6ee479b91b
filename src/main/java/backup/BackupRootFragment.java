/*
 * Shows the backup screen's root tab: it inflates a container layout and, each time its view is
 * created, puts a new BackupMainFragment into that container's frame through a fragment
 * transaction.
 */
package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.DateUtils;
import androidx.fragment.app.FragmentTransaction;

public class BackupRootFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Backup backupActivity = (Backup) getActivity();
        DateUtils.applyLanguage(backupActivity);
        View root = inflater.inflate(R.layout.tab_root, container, false);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in root_frame, so recreating the view swaps in a
        // fresh BackupMainFragment instead of stacking a second one.
        fragmentTransaction.replace(R.id.root_frame, new BackupMainFragment());
        fragmentTransaction.commit();

        return root;
    }
}
