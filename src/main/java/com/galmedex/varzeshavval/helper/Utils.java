package com.galmedex.varzeshavval.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.URISyntaxException;

public class Utils {

    /**
     * The "Command" of an encrypted command. JsonUtils reads each reply by the type it was sent
     * with; the constant's name is what goes into the command's JSON.
     */
    public enum Command_type {
        AllTransactionCredit,
        AllPaymentInfo,
        FetchActivity,
        GetPost,
        GetPostAfterID,
        GetPostGrid,
        GetFilmComments,
        GetComments,
        GetNotificationPostInfoFirstPage,
        RequestFollowList,
        GetNotificationPostInfo,
        GetCellebrity,
        GetGridViewPosts,
        GetGridViewPostsSearch,
        GetCampaignWiner,
        Search,
        GetFollowList,
        GetLikers,
        GetFilmByCat,
        GetLotteryActors,
        GetLotterySingers,
        GetLotteryFilmInfo,
        GetCampaign,
        LottoryWiner,
        LottoryWinerVideo,
        GetLotteryProduct,
        GetLotteryCredit,
        GetLotteryCreditCinama,
        GetNews
    }

    /**
     * True when the device has a network connection, or is making one.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The file path behind uri: its path for a file:// uri (as the crop screen gives), the media
     * store's data column for a content:// uri, and null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
