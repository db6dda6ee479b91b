/*
 * Static helper for Drive backups that shares one Drive client and two flags across calls.
 * initDriveService builds the client for the chosen account and stores the activity as the Marker
 * callback. createBackupFolder and listBackupFiles do nothing unless driveService is set and
 * driveReady is true, and none of these methods sets driveReady. Both run blocking requests
 * through execute, so they belong off the main thread.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.ContentValues;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GoogleDriveHelper
{
    /**
     * Null until initDriveService succeeds; the client uses the drive.file scope, which limits it
     * to files the app created or opened.
     */
    public static Drive driveService;
    public static boolean driveReady = false;
    public static Marker driveCallback = null;

    /**
     * Returns true only when the activity is non-null, an account name is available and the client
     * is built. Any exception, including a ClassCastException when the activity is not a Marker,
     * is logged and gives false.
     */
    public static boolean initDriveService(Activity activity)
    {
        Log.e("REST","init()");
        boolean retorno = false;
        if (activity != null)
        {
            String account = "";
            try
            {
                account = CalendarUtils.getAccountName();
                if (account != null)
                {
                    driveCallback = (Marker)activity;
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(CalendarUtils.appContext, Collections.singletonList("https://www.googleapis.com/auth/drive.file"));
                    credential.setSelectedAccountName(account);
                    driveService =
                            new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                                    .setRootUrl(ApplicationClass.getPreferences().getString("googleApisRootUrl", Drive.DEFAULT_ROOT_URL)).build();
                    retorno = true;
                }
            }
            catch (Exception e)
            {
                CalendarUtils.logException(e);
                retorno = false;
            }
        }
        return retorno;
    }

    /**
     * Creates a folder named WorkShiftCalendarBackups in the Drive root and returns its id. It
     * returns null when the service is not ready, the insert fails or no id comes back; a repeat
     * call creates another folder of the same name.
     */
    public static String createBackupFolder()
    {
        String retorno = null;
        if ((driveService != null) && (driveReady))
        {
            try
            {
                File body = new File();
                body.setParents(Collections.singletonList(new ParentReference().setId("root")));
                body.setTitle("WorkShiftCalendarBackups");
                body.setMimeType("application/vnd.google-apps.folder");
                File newFile;
                try
                {
                    newFile = driveService.files().insert(body).execute();
                }
                catch (Exception e)
                {
                    newFile = null;
                    CalendarUtils.logException(e);
                }
                if ((newFile != null) && (newFile.getId() != null)) retorno = newFile.getId();
            }
            catch (Exception e)
            {
                CalendarUtils.logException(e);
            }
        }
        return retorno;
    }

    public static ArrayList listBackupFiles()
    {
        ArrayList<ContentValues> retorno = new ArrayList<>();
        if ((driveService != null) && (driveReady))
        {
            try
            {
                String allFolders =
                        "'me' in owners and 'root' in parents and ";
                allFolders +=
                        "title = 'WorkShiftCalendarBackups' and ";
                allFolders +=
                        "mimeType = 'application/vnd.google-apps.folder' and ";

                // Drops the trailing " and " (five characters) so the query ends at the last
                // condition, e.g. "... mimeType = 'application/vnd.google-apps.folder'".
                allFolders = allFolders.substring(0,allFolders.length()-5);
                // Only id, MIME type, trashed label and title are requested for each item, plus
                // the token for the next page.
                Drive.Files.List request = driveService.files().list().setQ(allFolders).setFields("items(id,mimeType,labels/trashed,title),nextPageToken");
                if (request != null)
                {
                    // Pages are fetched until Drive returns no next page token; each response's
                    // token is copied into the same request before the loop test.
                    do
                    {
                        FileList files = request.execute();
                        if (files != null)
                        {
                            List<File> items = files.getItems();
                            boolean trashed;
                            String id, title, mimeType;
                            for (File f : items)
                            {
                                trashed = f.getLabels().getTrashed();
                                // Trashed folders are skipped; each kept one becomes a
                                // ContentValues with keys "titl", "gdid" and "mime", and any null
                                // field is left out.
                                if (!trashed)
                                {
                                    title = f.getTitle();
                                    id = f.getId();
                                    mimeType = f.getMimeType();
                                    ContentValues elVaivan = new ContentValues();
                                    if (title != null) elVaivan.put("titl", title);
                                    if (id != null) elVaivan.put("gdid", id);
                                    if (mimeType != null) elVaivan.put("mime", mimeType);
                                    retorno.add(elVaivan);
                                }
                            }
                            request.setPageToken(files.getNextPageToken());
                        }
                    }
                    while ((request.getPageToken() != null)&&(request.getPageToken().length() > 0));
                }
            }
            catch (Exception e)
            {
                // On an error the folders gathered so far are still returned; the list is empty,
                // never null, when nothing was found or the service is not ready.
                CalendarUtils.logException(e);
            }
        }
        return retorno;
    }
}
