/*
 * Static helpers for app files, network checks and the selected reciter's playlist.
 * checkIfFileExist, deleteFile and getFilePath build the same path, files/<folder>/<name> under
 * the app's folder in external storage. getStoredReciter reads the reciter JSON saved through
 * PreferenceHelper and pairs each surah title with a URL whose file name comes from parsePosition.
 */
package com.dravoza.codex.quranrecitation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.dravoza.codex.quranrecitation.domain.Surja;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {


    /**
     * Looks for <external storage>/Android/data/<package>/files/<folderName>/<fileName>. This is the
     * same layout getFilePath builds.
     */
    public static boolean checkIfFileExist(String fileName, Context context,String folderName) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myFile = new File(root + File.separator + "Android/data/" + context.getPackageName() +
                File.separator + "files/"+folderName+File.separator + fileName);
        return myFile.exists();
    }


    public static void deleteFile(String fileName, Context context,String folderName) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myFile = new File(root + File.separator + "Android/data/" + context.getPackageName() +
                File.separator + "files/"+folderName+File.separator + fileName);
        // The boolean result is discarded, so a missing file or a failed delete goes unreported.
        myFile.delete();
    }

    public static String getFilePath(Context context, String folderName,String fileName) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return rootPath + File.separator + "Android/data/" + context.getPackageName() +
                File.separator + "files/"+folderName+File.separator + fileName;
    }


    public static boolean isNetworkReachable(Context context){
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static List<Surja> getStoredReciter(Context context){
        List<Surja> surjas = new ArrayList<>();
        Gson gson = new Gson();
        String reciterGson = PreferenceHelper.getSelectedReciter(context);
        Reciter reciter = gson.fromJson(reciterGson, Reciter.class);
        // A reciter must have been stored first, because with no saved JSON there is no reciter to
        // read the server from.
        String reciterServer = reciter.getServer();
        String[] surahNames = context.getResources().getStringArray(R.array.title_suret_arab);

        List<String> recitersUrl = new ArrayList<>();
        // Uses a fixed count of 114 surahs, so the title array must hold at least that many
        // entries or indexing fails.
        for (int i = 0; i < 114; i++) {
            // Example: the server address plus index 0 gives a URL ending in 001.mp3.
            recitersUrl.add(reciterServer+File.separator+parsePosition(i)+".mp3");
            surjas.add(new Surja(surahNames[i], recitersUrl.get(i)));
        }
        return surjas;
    }

    public static String parsePosition(int position){
        // Shifts the zero-based index to a one-based number, then pads it with zeros to three
        // digits: 0 gives 001, 9 gives 010 and 113 gives 114.
        position = position+1;
        String constraint;
        if (position < 10) {
            constraint = "00" + position;
        } else if (position < 100) {
            constraint = "0" + position;
        } else {
            constraint = String.valueOf (position);
        }
        return constraint;
    }
}
