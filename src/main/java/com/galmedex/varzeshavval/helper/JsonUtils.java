/*
 * Sends commands to a server with Volley and turns the JSON replies into model objects added to
 * the caller's list. Each fetch method queues a POST whose only param, command, holds the map
 * rebuilt by crateCommand as nested JSON and then encrypted. On success the reply text goes to
 * setResponse, which parses it, lets setDataSource pick a branch by command type and fill the
 * list, and then runs checkEmpty. A failure shows a no-connection alert built on the shared static
 * Context. Parsing also pushes counters, privacy flags and headers into static methods of several
 * activities, and the fields requestType, status and isPrivate keep the values of the last reply
 * parsed by this instance.
 */
package com.galmedex.varzeshavval.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.CinamaCreditActivity;
import com.galmedex.varzeshavval.activity.GridViewPostsActivity;
import com.galmedex.varzeshavval.activity.UserActivityListActivity;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.model.Artist;
import com.galmedex.varzeshavval.model.Campaign;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.Film;
import com.galmedex.varzeshavval.model.FilmComment;
import com.galmedex.varzeshavval.model.FollowItem;
import com.galmedex.varzeshavval.model.LikerItem;
import com.galmedex.varzeshavval.model.LotteryActors;
import com.galmedex.varzeshavval.model.LotteryCredits;
import com.galmedex.varzeshavval.model.LotteryFilms;
import com.galmedex.varzeshavval.model.LotteryProducts;
import com.galmedex.varzeshavval.model.PaymentInfoCredit;
import com.galmedex.varzeshavval.model.RequestListItem;
import com.galmedex.varzeshavval.model.SearchItem;
import com.galmedex.varzeshavval.model.TransactionCredit;
import com.galmedex.varzeshavval.model.UserActivityListItem;
import com.galmedex.varzeshavval.security.AES.AES;
import com.galmedex.varzeshavval.view.PullAndLoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Static, so every instance shares one Context. Each call of the one-argument constructor
     * replaces it for all instances, and the alert builders and layout lookups read it when a
     * reply arrives, not when the request was made. Branches that look up layouts cast it to
     * ActionBarActivity, so there it must be one. The no-argument constructor leaves whatever was
     * set last, or null if nothing was.
     */
    private static Context ct;
    /**
     * Holds the last layout found by checkEmpty or by an empty-list branch of setDataSource; the
     * empty-list branches add the inflated empty view into it.
     */
    private RelativeLayout rl;
    /**
     * Set from the reply's Type by GetPost, GetPostGrid and GetNews, and kept across later replies
     * on this instance. checkEmpty reads it to choose a layout. It stays 0 until one of those
     * replies has been parsed, and 0 matches no case there.
     */
    int requestType;
    /**
     * Status of the last GetPost, GetPostAfterID, RequestFollowList or FetchActivity reply. In the
     * two post branches the value 1470 makes them report deny and add no posts.
     */
    int status;
    /**
     * IsPrivate text of the last GetPost or GetPostAfterID reply, passed on unchanged to
     * MainFanBallActivity.isPrivate.
     */
    String isPrivate;

    /**
     * Leaves the shared Context as it is, so a fetch made through this instance relies on an
     * earlier one-argument construction having set it.
     */
    public JsonUtils() {
    }

    /**
     * Writes the static field, so the new Context also applies to other instances and to requests
     * still waiting for a reply.
     */
    public JsonUtils(Context ct) {
        JsonUtils.ct = ct;
    }

    /**
     * Queues a POST to url and returns the request's cache key. The success listener fills list
     * through setResponse and then hides progressBar. The error listener shows the no-connection
     * alert and also hides the bar, so it goes away on either outcome. map is read only when
     * Volley asks the request for its params, so the command is built from the map's contents at
     * that moment, not at this call.
     */
    public String fetchJsonFromUrl(String url, final Utils.Command_type command_type, final BaseAdapter adapter, final ArrayList<?> list, final Map map, final ProgressBar progressBar) {
        CustomStringRequest jsObjRequest = new CustomStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that fails to parse is only logged inside setResponse, so the
                        // bar below is hidden in that case too.
                        setResponse(response, command_type, adapter, list);
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, whatever its kind, gets the same no-connection alert; the
                // VolleyError is not inspected, and the request is not queued again.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ct);
                alertDialogBuilder.setTitle(R.string.needs_internet_title);
                alertDialogBuilder.setMessage(R.string.needs_internet_message);
                alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                alertDialogBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The only button just closes the alert; nothing else happens on
                                // tap.
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();
                progressBar.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The whole request travels as one param named command, holding the encrypted JSON
                // text from crateCommand; the Content-Type header set below declares that form
                // encoding.
                Map<String, String> params = new HashMap<>();
                params.put("command", crateCommand(map));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        jsObjRequest.setContext(ct);
        VolleySingleton.getInstance(ct).getRequestQueue().add(jsObjRequest);
        // The reply has not arrived when this returns, so the key comes from the request object
        // itself, not from any parsed data.
        return jsObjRequest.getCacheKey();
    }

    /**
     * Runs after every parsed reply. When list holds zero or one rows, it looks up a layout chosen
     * by requestType (1, 2, 4, 5 or 6) and keeps it in rl; any other value, including the default
     * 0, leaves rl as it was. One row counts too, since in GetPost and GetNews lists a lone row is
     * the header or placeholder at index 0. Any exception, such as ct not being an
     * ActionBarActivity, is caught and printed, so the rows just added stay in the list.
     */
    private void checkEmpty(ArrayList<?> list) {
        try {
            if (list.isEmpty() || list.size() == 1) {
                switch (requestType) {

                    case 1:
                        rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.profile_layout);
                        break;
                    case 2:
                        rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.honor_layout);
                        break;
                    case 4:
                        rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.movies_layout);
                        break;
                    case 5:
                        rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.news_layout);
                        break;
                    case 6:
                        rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.photos_layout);
                        break;
                }
                if (list.isEmpty() && requestType == 6) {
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same request as the ProgressBar variant, but the success listener ends the pull-to-refresh
     * state of listView instead of hiding a bar, and no cache key is returned.
     */
    public void fetchJsonFromUrl(String url, final Utils.Command_type command_type, final BaseAdapter adapter, final ArrayList<?> list, final Map map, final PullAndLoadListView listView) {
        CustomStringRequest jsObjRequest = new CustomStringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setResponse(response, command_type, adapter, list);
                // Runs after setResponse, so the list already holds the new rows when the refresh
                // ends.
                listView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ct);
                alertDialogBuilder.setTitle(R.string.needs_internet_title);
                alertDialogBuilder.setMessage(R.string.needs_internet_message);
                alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                alertDialogBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("command", crateCommand(map));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        jsObjRequest.setContext(ct);
        VolleySingleton.getInstance(ct).getRequestQueue().add(jsObjRequest);

    }

    /**
     * Like the ProgressBar variant but with a ProgressBarDialog. On success it is dismissed after
     * parsing. On failure it is dismissed first and the alert shown after it. The cache key is
     * returned as in the first variant.
     */
    public String fetchJsonFromUrl(String url, final Utils.Command_type command_type, final BaseAdapter adapter, final ArrayList<?> list, final Map map, final ProgressBarDialog dialog) {
        CustomStringRequest jsObjRequest = new CustomStringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setResponse(response, command_type, adapter, list);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ct);
                alertDialogBuilder.setTitle(R.string.needs_internet_title);
                alertDialogBuilder.setMessage(R.string.needs_internet_message);
                alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                alertDialogBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // This dialog is the alert's own, shadowing the ProgressBarDialog
                                // parameter of the same name, so only the alert is cancelled here.
                                dialog.cancel();
                            }
                        });
                dialog.dismiss();
                alertDialogBuilder.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("command", crateCommand(map));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        jsObjRequest.setContext(ct);
        VolleySingleton.getInstance(ct).getRequestQueue().add(jsObjRequest);

        return jsObjRequest.getCacheKey();
    }

    /**
     * Identical to the PullAndLoadListView variant except for setShouldCache(false), which makes
     * Volley send the request straight to the network, bypassing its cache, so every call gets a
     * fresh reply rather than a stored one.
     */
    public void fetchJsonFromUrlNoCache(String url, final Utils.Command_type command_type, final BaseAdapter adapter, final ArrayList<?> list, final Map map, final PullAndLoadListView listView) {
        CustomStringRequest jsObjRequest = new CustomStringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setResponse(response, command_type, adapter, list);
                listView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ct);
                alertDialogBuilder.setTitle(R.string.needs_internet_title);
                alertDialogBuilder.setMessage(R.string.needs_internet_message);
                alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                alertDialogBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("command", crateCommand(map));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        jsObjRequest.setContext(ct);
        jsObjRequest.setShouldCache(false);
        VolleySingleton.getInstance(ct).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Parses the raw text, hands it to setDataSource and then calls checkEmpty. Text that is not a
     * JSON object is logged and dropped, leaving list and adapter untouched and skipping
     * checkEmpty. setDataSource catches its own JSONException, so a reply that breaks partway
     * still reaches checkEmpty with the rows added before the break.
     */
    private void setResponse(String response, Utils.Command_type command_type, BaseAdapter adapter, ArrayList<?> list) {
        try {
            JSONObject obj = new JSONObject(response);
            setDataSource(obj, command_type, adapter, list);
            checkEmpty(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on command_type and fills list. The casts on list are unchecked, so the caller
     * must pass a list of the model type its branch adds; a wrong one fails only later, when the
     * rows are read. Each row is added and notifyDataSetChanged called right away, so the adapter
     * refreshes once per row. A missing key or wrong value type throws JSONException, which ends
     * the method and keeps the rows already added. ClassCastException and
     * IndexOutOfBoundsException are not caught here.
     */
    private void setDataSource(JSONObject res, Utils.Command_type command_type, BaseAdapter adapter, ArrayList<?> list) {
        try {
            // Every reply must carry a Response object; without it nothing is added, whatever the
            // command type.
            JSONObject responseJSONObject = res.getJSONObject("Response");
            JSONArray result;

            // Most commands keep their rows under Result, and three use other keys. The array is
            // fetched before any branch runs, so a reply lacking the expected key adds nothing,
            // even for a branch that would mostly read other objects.
            if (command_type == Utils.Command_type.AllTransactionCredit)
                result = responseJSONObject.getJSONArray("CreditInfo");
            else if (command_type == Utils.Command_type.AllPaymentInfo)
                result = responseJSONObject.getJSONArray("PaymentInfo");
            else if (command_type == Utils.Command_type.FetchActivity)
                result = responseJSONObject.getJSONArray("Detail");
            else
                result = responseJSONObject.getJSONArray("Result");

            // First page of a profile feed. Reads Type, Status and IsPrivate into the fields and
            // pushes the badge count. When the list is empty it adds the profile header row, then
            // appends the posts unless access is denied. Last, it reports the page as loaded.
            if (command_type == Utils.Command_type.GetPost) {

                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                requestType = responseJSONObject.getInt("Type");
                status = responseJSONObject.getInt("Status");
                isPrivate = responseJSONObject.getString("IsPrivate");
                JSONObject profileInfo;
                JSONObject activityCount = responseJSONObject.getJSONObject("ActivityCount");
                // The badge sums four counts and caps the text. For example 40 + 30 + 20 + 15 =
                // 105 shows "+99", while 3 + 0 + 1 + 2 = 6 shows "6". All four keys must be
                // present as integers, or the page stops here.
                int badgeCount = activityCount.getInt("CountRequest") +
                        activityCount.getInt("CountFollow") +
                        activityCount.getInt("CountComment") +
                        activityCount.getInt("CountTag");
                if (badgeCount > 99) {
                    MainFanBallActivity.setCountRequest("+99");
                } else {
                    MainFanBallActivity.setCountRequest("" + badgeCount);
                }
                // Both objects are read before the type check, so a reply needs them even when
                // requestType is 6 and no header is built.
                profileInfo = responseJSONObject.getJSONObject("ProfileInfo");
                JSONObject follow = responseJSONObject.getJSONObject("Follow");


                // Type 6 gets no header row. For other types (the movies too: MoviesActivity's
                // ProfileAdapter draws row 0 as the header) the profile header is added only when
                // the list is empty, so later pages append below it instead of repeating it.
                if (requestType != 6) {

                    if (comments.size() == 0) {
                        // first row of the list holds the profile header
                        Comment coverInfo = new Comment(
                                profileInfo.getString("CoverImage"),
                                profileInfo.getString("ProfileImage"),
                                profileInfo.getString("FullName"),
                                follow.getString("FollowCount"),
                                follow.getString("FollowStatus"),
                                profileInfo.getString("Follwers"),
                                profileInfo.getString("Follwering"),
                                profileInfo.getString("Posts"),
                                profileInfo.getString("ProfileID")
                        );

                        comments.add(coverInfo);

                        // Privacy is pushed only when the header is built, so later GetPost pages
                        // on a list that already has rows do not call isPrivate.
                        MainFanBallActivity.isPrivate(isPrivate);

                        adapter.notifyDataSetChanged();
                    }


                }

                // For status 1470 only deny is reported and result is not walked at all, although
                // the header row above may already have been added.
                if (status == 1470) {
                    MainFanBallActivity.isPrivateForYou("deny");

                } else {
                    MainFanBallActivity.isPrivateForYou("access");


                    for (int i = 0; i < result.length(); i++) {

                        Comment postComment = new Comment();
                        JSONObject comment = result.getJSONObject(i);
                        // Likers become LikerItem objects before the post fields are read. An
                        // empty LikePeople array gives an empty list, but a missing one throws and
                        // stops the page at this post.
                        JSONArray likers = comment.getJSONArray("LikePeople");
                        ArrayList<LikerItem> likersObject = new ArrayList<>();
                        for (int j = 0; j < likers.length(); j++) {
                            JSONObject liker = likers.getJSONObject(j);
                            LikerItem likerItem = new LikerItem();
                            likerItem.setImageUrl(liker.getString("ProfileImage"));
                            likerItem.setName(liker.getString("FullName"));
                            likerItem.setRoleId(liker.getString("UserType"));
                            likerItem.setUserId(liker.getString("UserID"));
                            likersObject.add(likerItem);
                        }
                        postComment.setPostImage(comment.getString("ProfileImage"));
                        postComment.setPostFullName(comment.getString("FullName"));
                        postComment.setPostDate(comment.getString("PostDate"));
                        postComment.setBody(comment.getString("Body"));
                        postComment.setPostImageDetai(comment.getString("PostImage"));
                        postComment.setCommentCount(comment.getString("CommentCount"));
                        postComment.setLikeCount(comment.getString("LikeCount"));
                        postComment.setLike(comment.getBoolean("IsLike"));
                        postComment.setUrl(comment.getString("Url"));
                        postComment.setPostId(comment.getInt("PostID"));
                        postComment.setUserId(comment.getInt("UserID"));
                        postComment.setUserType(comment.getInt("UserType"));
                        postComment.setScreenWidth(comment.getString("ScreenWidth"));
                        // TagInfo is stored as its JSON text, not as parsed objects, so whoever
                        // reads the tag list has to parse it again.
                        postComment.setTagList(
                                comment.getJSONArray("TagInfo").toString()
                        );
                        postComment.setLikers(likersObject);

                        comments.add(postComment);
                        adapter.notifyDataSetChanged();

                    }
                }
                // Reached only when nothing above threw, so a page that breaks partway never
                // reports "1".
                MainFanBallActivity.setOnePageLoad("1");
            } else if (command_type == Utils.Command_type.GetPostAfterID) {

                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                status = responseJSONObject.getInt("Status");
                isPrivate = responseJSONObject.getString("IsPrivate");
                JSONObject activityCount = responseJSONObject.getJSONObject("ActivityCount");
                int badgeCount = activityCount.getInt("CountRequest") +
                        activityCount.getInt("CountFollow") +
                        activityCount.getInt("CountComment") +
                        activityCount.getInt("CountTag");
                if (badgeCount > 99) {
                    MainFanBallActivity.setCountRequest("+99");
                } else {
                    MainFanBallActivity.setCountRequest("" + badgeCount);
                }


                MainFanBallActivity.isPrivate(isPrivate);


                if (status == 1470) {
                    MainFanBallActivity.isPrivateForYou("deny");

                } else {
                    MainFanBallActivity.isPrivateForYou("access");

                    for (int i = 0; i < result.length(); i++) {

                        JSONObject comment = result.getJSONObject(i);
                        Comment postComment = new Comment();
                        postComment.setPostImage(comment.getString("ProfileImage"));
                        postComment.setPostFullName(comment.getString("FullName"));
                        postComment.setPostDate(comment.getString("PostDate"));
                        postComment.setBody(comment.getString("Body"));
                        postComment.setPostImageDetai(comment.getString("PostImage"));
                        postComment.setCommentCount(comment.getString("CommentCount"));
                        postComment.setLikeCount(comment.getString("LikeCount"));
                        postComment.setLike(comment.getBoolean("IsLike"));
                        postComment.setPostId(comment.getInt("PostID"));
                        postComment.setUserId(comment.getInt("UserID"));
                        postComment.setUserType(comment.getInt("UserType"));
                        postComment.setScreenWidth(comment.getString("ScreenWidth"));
                        postComment.setTagList(
                                comment.getJSONArray("TagInfo").toString()
                        );
                        // Inserts at i + 1, so the new posts land under row 0 in reply order. With
                        // [header, A, B] and result [X, Y], X goes to index 1 and then Y to 2,
                        // giving [header, X, Y, A, B]. The list must already hold at least one
                        // row, since add(1, ...) on an empty list throws
                        // IndexOutOfBoundsException, which is not a JSONException. These rows get
                        // no Url and no likers.
                        comments.add(i + 1, postComment);
                        adapter.notifyDataSetChanged();

                    }
                }
            } else if (command_type == Utils.Command_type.GetPostGrid) {
                // Grid version of the feed. It sets requestType but adds no header row, and its
                // posts carry likers but no Url, ScreenWidth or tags.
                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                requestType = responseJSONObject.getInt("Type");
                // These lookups keep nothing, but a reply missing either object throws here and
                // adds no posts.
                responseJSONObject.getJSONObject("ProfileInfo");
                responseJSONObject.getJSONObject("Follow");


                for (int i = 0; i < result.length(); i++) {

                    Comment postComment = new Comment();
                    JSONObject comment = result.getJSONObject(i);
                    JSONArray likers = comment.getJSONArray("LikePeople");
                    ArrayList<LikerItem> likersObject = new ArrayList<>();
                    for (int j = 0; j < likers.length(); j++) {
                        JSONObject liker = likers.getJSONObject(j);
                        LikerItem likerItem = new LikerItem();
                        likerItem.setImageUrl(liker.getString("ProfileImage"));
                        likerItem.setName(liker.getString("FullName"));
                        likerItem.setRoleId(liker.getString("UserType"));
                        likerItem.setUserId(liker.getString("UserID"));
                        likersObject.add(likerItem);
                    }
                    postComment.setPostImage(comment.getString("ProfileImage"));
                    postComment.setPostFullName(comment.getString("FullName"));
                    postComment.setPostDate(comment.getString("PostDate"));
                    postComment.setBody(comment.getString("Body"));
                    postComment.setPostImageDetai(comment.getString("PostImage"));
                    postComment.setCommentCount(comment.getString("CommentCount"));
                    postComment.setLikeCount(comment.getString("LikeCount"));
                    postComment.setLike(comment.getBoolean("IsLike"));
                    postComment.setPostId(comment.getInt("PostID"));
                    postComment.setUserId(comment.getInt("UserID"));
                    postComment.setUserType(comment.getInt("UserType"));
                    postComment.setLikers(likersObject);

                    comments.add(postComment);
                    adapter.notifyDataSetChanged();

                }

            }


            // Credit history rows. The server's keys in this branch are upper-case, unlike every
            // other branch.
            if (command_type == Utils.Command_type.AllTransactionCredit) {
                ArrayList<TransactionCredit> items = (ArrayList<TransactionCredit>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    TransactionCredit item = new TransactionCredit();

                    item.setCeredittype(searchItem.getString("CREDITTYPE"));
                    item.setCreditamount(searchItem.getString("CREDITAMOUNT"));
                    item.setCreditremain(searchItem.getString("CREDITREMAIN"));
                    item.setTransactdate(searchItem.getString("TRANSACTDATE"));
                    item.setDescription(searchItem.getString("DESCRIPTION"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }
            }

            // A new if/else chain starts here, but each reply has a single command type, so at
            // most one branch across all the chains runs.
            if (command_type == Utils.Command_type.AllPaymentInfo)
            {
                ArrayList<PaymentInfoCredit> items = (ArrayList<PaymentInfoCredit>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    PaymentInfoCredit item = new PaymentInfoCredit();
                    item.setPaytypee(searchItem.getString("PayType"));
                    item.setOrderid(searchItem.getString("OrderID"));
                    item.setAuthorityid(searchItem.getString("AuthorityID"));
                    item.setAmount(searchItem.getString("Amount"));
                    item.setDescription(searchItem.getString("Descriptions"));
                    item.setRequestdate(searchItem.getString("RequestDate"));
                    item.setCallbackdate(searchItem.getString("CallbackDate"));
                    item.setPosition(searchItem.getString("Position"));
                    item.setPaystatus(searchItem.getString("PayStatus"));
                    item.setBankname(searchItem.getString("BankName"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }
            }
            else if (command_type == Utils.Command_type.GetFilmComments) {

                // Film comments keep their ids as strings in FilmComment, unlike the int ids that
                // Comment rows hold.
                ArrayList<FilmComment> comments = (ArrayList<FilmComment>) list;

                for (int i = 0; i < result.length(); i++) {

                    JSONObject comment = result.getJSONObject(i);
                    FilmComment postComment = new FilmComment();
                    postComment.setUserFullname(comment.getString("FullName"));
                    postComment.setCommentDate(comment.getString("CommentDate"));
                    postComment.setBody(comment.getString("Body"));
                    postComment.setCommentId(comment.getString("CommentID"));
                    postComment.setUserId(comment.getString("UserID"));

                    comments.add(postComment);
                    adapter.notifyDataSetChanged();

                }
            } else if (command_type == Utils.Command_type.GetComments) {
                // PostInfo is read before the size check, so every page of comments needs it, even
                // when the post row already exists.
                JSONObject postInfo = responseJSONObject.getJSONObject("PostInfo");
                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                Comment postInfComment = new Comment();
                // The post row is built only for an empty list, so further comment pages append
                // below it instead of repeating it.
                if (comments.size() == 0) {
                    postInfComment.setBody(postInfo.getString("Body"));
                    postInfComment.setCommentCount(postInfo.getString("CommentCount"));
                    postInfComment.setLikeCount(postInfo.getString("LikeCount"));
                    postInfComment.setPostDate(postInfo.getString("PostDate"));
                    postInfComment.setPostImage(postInfo.getString("ProfileImage"));
                    // CommentAdapter draws the post's author picture from ProfileImag.
                    postInfComment.setProfileImag(postInfo.getString("ProfileImage"));
                    postInfComment.setPostId(postInfo.getInt("PostID"));
                    postInfComment.setLike(postInfo.getBoolean("IsLike"));
                    postInfComment.setUserId(postInfo.getInt("UserID"));
                    postInfComment.setUserType(postInfo.getInt("UserType"));
                    postInfComment.setPostFullName(postInfo.getString("FullName"));
                    postInfComment.setPostImageDetai(postInfo.getString("PostImage"));
                    postInfComment.setScreenWidth(postInfo.getString("ScreenWidth"));
                    postInfComment.setUrl(postInfo.getString("Url"));
                    postInfComment.setTagList(
                            postInfo.getJSONArray("TagInfo").toString()
                    );
                    comments.add(postInfComment);
                    adapter.notifyDataSetChanged();

                }
                for (int i = 0; i < result.length(); i++) {

                    JSONObject comment = result.getJSONObject(i);
                    Comment postComment = new Comment();
                    postComment.setPostImage(comment.getString("ProfileImage"));
                    postComment.setPostFullName(comment.getString("FullName"));
                    // Comment rows reuse the post fields: CommentDate goes into postDate and
                    // CommentID into postId. The post row and the comment rows differ only by
                    // position, with index 0 holding the post. CommentAdapter draws a comment row
                    // from the comment fields, so the writer, date and text go there too.
                    postComment.setPostDate(comment.getString("CommentDate"));
                    postComment.setBody(comment.getString("Body"));
                    postComment.setAvatar(comment.getString("ProfileImage"));
                    postComment.setDisplayname(comment.getString("FullName"));
                    postComment.setCommentDate(comment.getString("CommentDate"));
                    postComment.setCommentContent(comment.getString("Body"));
                    postComment.setLikeCount(comment.getString("LikeCount"));
                    postComment.setLike(comment.getBoolean("IsLike"));
                    postComment.setPostId(comment.getInt("CommentID"));
                    postComment.setUserId(comment.getInt("UserID"));
                    postComment.setUserType(comment.getInt("UserType"));

                    comments.add(postComment);
                    adapter.notifyDataSetChanged();

                }
            } else if (command_type == Utils.Command_type.GetNotificationPostInfoFirstPage) {
                // Unlike GetComments, the post row is added without checking the size, so the list
                // must be empty on entry; a second call on the same list adds a second post row.
                // This post row gets no ScreenWidth, Url, tags or ProfileImag, and the comment
                // rows fill only the post-named fields.
                JSONObject postInfo = responseJSONObject.getJSONObject("PostInfo");
                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                Comment postInfComment = new Comment();

                postInfComment.setBody(postInfo.getString("Body"));
                postInfComment.setCommentCount(postInfo.getString("CommentCount"));
                postInfComment.setLikeCount(postInfo.getString("LikeCount"));
                postInfComment.setPostDate(postInfo.getString("PostDate"));
                postInfComment.setPostImage(postInfo.getString("ProfileImage"));
                postInfComment.setPostId(postInfo.getInt("PostID"));
                postInfComment.setLike(postInfo.getBoolean("IsLike"));
                postInfComment.setUserId(postInfo.getInt("UserID"));
                postInfComment.setUserType(postInfo.getInt("UserType"));
                postInfComment.setPostFullName(postInfo.getString("FullName"));
                postInfComment.setPostImageDetai(postInfo.getString("PostImage"));

                comments.add(postInfComment);
                adapter.notifyDataSetChanged();

                for (int i = 0; i < result.length(); i++) {

                    JSONObject comment = result.getJSONObject(i);
                    Comment postComment = new Comment();
                    postComment.setPostImage(comment.getString("ProfileImage"));
                    postComment.setPostFullName(comment.getString("FullName"));
                    postComment.setPostDate(comment.getString("CommentDate"));
                    postComment.setBody(comment.getString("Body"));
                    postComment.setLikeCount(comment.getString("LikeCount"));
                    postComment.setLike(comment.getBoolean("IsLike"));
                    postComment.setPostId(comment.getInt("CommentID"));
                    postComment.setUserId(comment.getInt("UserID"));
                    postComment.setUserType(comment.getInt("UserType"));

                    comments.add(postComment);
                    adapter.notifyDataSetChanged();

                }
            } else if (command_type == Utils.Command_type.RequestFollowList) {
                status = responseJSONObject.getInt("Status");

                ArrayList<RequestListItem> items = (ArrayList<RequestListItem>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    RequestListItem item = new RequestListItem();
                    item.setImageUrl(searchItem.getString("ProfileImage"));
                    item.setName(searchItem.getString("FullName"));
                    item.setUserId(searchItem.getString("UserID"));
                    item.setRoleId(searchItem.getString("UserType"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }

                // The check looks at the whole list, not this page, so it fires only when no rows
                // at all have been loaded. Each time it fires, another empty_layout is inflated
                // and centred in search_layout, so ct must be an ActionBarActivity holding that
                // view.
                if (items.isEmpty()) {
                    rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.search_layout);
                    LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so the MATCH_PARENT params built below are the ones
                    // it gets when it is added.
                    RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.empty_layout, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl.addView(v, params);
                }

            } else if (command_type == Utils.Command_type.FetchActivity) {
                // Activity feed. The RequestFollow count drives the header of
                // UserActivityListActivity: a non-zero count shows it with the count and the last
                // user image, and zero hides it.
                status = responseJSONObject.getInt("Status");
                JSONObject requestFollow = responseJSONObject.getJSONObject("RequestFollow");
                if (requestFollow.getInt("Count") != 0) {
                    UserActivityListActivity.setCount(requestFollow.getString("Count"));
                    UserActivityListActivity.setLastUserImg(requestFollow.getString("LastUserImg"));
                    UserActivityListActivity.setHeader(requestFollow.getString("Count"), requestFollow.getString("LastUserImg"));
                } else {
                    UserActivityListActivity.hideHeader();
                }
                // Same array the result lookup already required, read again by key.
                JSONArray details = responseJSONObject.getJSONArray("Detail");
                ArrayList<UserActivityListItem> items = (ArrayList<UserActivityListItem>) list;
                for (int i = 0; i < details.length(); i++) {
                    JSONObject searchItem = details.getJSONObject(i);
                    UserActivityListItem item = new UserActivityListItem();
                    item.setType(searchItem.getString("Type"));


                    // Types 1, 2 and 6 carry a post with its image and elapsed time, and type 3
                    // carries only the source user and the date. Any other type keeps just its
                    // Type and still becomes a row.
                    if (item.getType().equals("1") || item.getType().equals("2") || item.getType().equals("6")) {
                        item.setSourceUserName(searchItem.getString("SourceUserName"));
                        item.setSourceUserImg(searchItem.getString("SourceUserImg"));
                        item.setSourceUserID(searchItem.getString("SourceUserID"));
                        item.setSourceRoleID(searchItem.getString("SourceRoleID"));
                        item.setPostID(searchItem.getString("PostID"));
                        item.setPostImg(searchItem.getString("PostImg"));
                        item.setTimeElapsed(searchItem.getString("TimeElapsed"));
                        if (item.getPostImg().equals(""))
                            item.setPostImg("");
                        item.setDate(searchItem.getString("Date"));

                    } else if (item.getType().equals("3")) {
                        item.setSourceUserName(searchItem.getString("SourceUserName"));
                        item.setSourceUserImg(searchItem.getString("SourceUserImg"));
                        item.setSourceUserID(searchItem.getString("SourceUserID"));
                        item.setSourceRoleID(searchItem.getString("SourceRoleID"));
                        item.setDate(searchItem.getString("Date"));
                    }
                    items.add(item);
                    adapter.notifyDataSetChanged();
                }

                // The empty view needs both no rows and a zero request count, since a non-zero
                // count already fills the header.
                if (items.isEmpty() && requestFollow.getInt("Count") == 0) {
                    rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.search_layout);
                    LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.empty_layout, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl.addView(v, params);
                }

            } else if (command_type == Utils.Command_type.GetNotificationPostInfo) {
                // Comment rows only, mapped as in GetNotificationPostInfoFirstPage and appended
                // after whatever the list already holds.
                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                for (int i = 0; i < result.length(); i++) {

                    JSONObject comment = result.getJSONObject(i);
                    Comment postComment = new Comment();
                    postComment.setPostImage(comment.getString("ProfileImage"));
                    postComment.setPostFullName(comment.getString("FullName"));
                    postComment.setPostDate(comment.getString("CommentDate"));
                    postComment.setBody(comment.getString("Body"));
                    postComment.setLikeCount(comment.getString("LikeCount"));
                    postComment.setLike(comment.getBoolean("IsLike"));
                    postComment.setPostId(comment.getInt("CommentID"));
                    postComment.setUserId(comment.getInt("UserID"));
                    postComment.setUserType(comment.getInt("UserType"));

                    comments.add(postComment);
                    adapter.notifyDataSetChanged();
                }
            } else if (command_type == Utils.Command_type.GetCellebrity) {
                // Only the picture and the user id are kept for each celebrity.
                ArrayList<Artist> items = (ArrayList<Artist>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    Artist item = new Artist();
                    item.setProfileImage(searchItem.getString("ProfileImage"));
                    item.setUserId(searchItem.getString("UserID"));

                    items.add(item);
                    adapter.notifyDataSetChanged();
                }
            } else if (command_type == Utils.Command_type.GetGridViewPosts) {
                // Posts for the grid screen, without likers, Url or tags. ActivityCount is read
                // after the loop, so a reply lacking it keeps its rows but sets no badge.
                ArrayList<Comment> items = (ArrayList<Comment>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    Comment item = new Comment();
                    item.setPostImage(searchItem.getString("ProfileImage"));
                    item.setPostFullName(searchItem.getString("FullName"));
                    item.setPostDate(searchItem.getString("PostDate"));
                    item.setBody(searchItem.getString("Body"));
                    item.setCommentCount(searchItem.getString("CommentCount"));
                    item.setLikeCount(searchItem.getString("LikeCount"));
                    item.setLike(searchItem.getBoolean("IsLike"));
                    item.setPostId(searchItem.getInt("PostID"));
                    item.setUserType(searchItem.getInt("UserType"));
                    item.setPostImageDetai(searchItem.getString("PostImage"));
                    item.setUserId(searchItem.getInt("UserID"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }
                JSONObject activityCount = responseJSONObject.getJSONObject("ActivityCount");
                if (!activityCount.equals(null)) {
                    int badgeCount = activityCount.getInt("CountRequest") +
                            activityCount.getInt("CountFollow") +
                            activityCount.getInt("CountComment") +
                            activityCount.getInt("CountTag");
                    // Same cap as the feed badge, sent to GridViewPostsActivity instead: 105 shows
                    // "+99" and 6 shows "6".
                    if (badgeCount > 99) {
                        GridViewPostsActivity.setCountRequest("+99");
                    } else {
                        GridViewPostsActivity.setCountRequest("" + badgeCount);
                    }

                }
            } else if (command_type == Utils.Command_type.GetGridViewPostsSearch) {
                // Same row mapping as GetGridViewPosts, but no badge is read, so a search reply
                // needs no ActivityCount.
                ArrayList<Comment> items = (ArrayList<Comment>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    Comment item = new Comment();
                    item.setPostImage(searchItem.getString("ProfileImage"));
                    item.setPostFullName(searchItem.getString("FullName"));
                    item.setPostDate(searchItem.getString("PostDate"));
                    item.setBody(searchItem.getString("Body"));
                    item.setCommentCount(searchItem.getString("CommentCount"));
                    item.setLikeCount(searchItem.getString("LikeCount"));
                    item.setLike(searchItem.getBoolean("IsLike"));
                    item.setPostId(searchItem.getInt("PostID"));
                    item.setUserType(searchItem.getInt("UserType"));
                    item.setPostImageDetai(searchItem.getString("PostImage"));
                    item.setUserId(searchItem.getInt("UserID"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }
            } else if (command_type == Utils.Command_type.GetCampaignWiner) {
                // Campaign winners reuse the grid post mapping unchanged.
                ArrayList<Comment> items = (ArrayList<Comment>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    Comment item = new Comment();
                    item.setPostImage(searchItem.getString("ProfileImage"));
                    item.setPostFullName(searchItem.getString("FullName"));
                    item.setPostDate(searchItem.getString("PostDate"));
                    item.setBody(searchItem.getString("Body"));
                    item.setCommentCount(searchItem.getString("CommentCount"));
                    item.setLikeCount(searchItem.getString("LikeCount"));
                    item.setLike(searchItem.getBoolean("IsLike"));
                    item.setPostId(searchItem.getInt("PostID"));
                    item.setUserType(searchItem.getInt("UserType"));
                    item.setPostImageDetai(searchItem.getString("PostImage"));
                    item.setUserId(searchItem.getInt("UserID"));

                    items.add(item);
                    adapter.notifyDataSetChanged();
                }
            } else if (command_type == Utils.Command_type.Search) {
                // Search rows read the role from RoleID, where the other user lists use UserType.
                ArrayList<SearchItem> items = (ArrayList<SearchItem>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    SearchItem item = new SearchItem();
                    item.setImageUrl(searchItem.getString("ProfileImage"));
                    item.setName(searchItem.getString("FullName"));
                    item.setUserId(searchItem.getString("UserID"));
                    item.setRoleId(searchItem.getString("RoleID"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }
            } else if (command_type == Utils.Command_type.GetFollowList) {
                // Follow rows take the name from UserName rather than FullName. When the whole
                // list is still empty afterwards, empty_layout goes into followers_layout, as in
                // RequestFollowList.
                ArrayList<FollowItem> items = (ArrayList<FollowItem>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    FollowItem item = new FollowItem();
                    item.setImage(searchItem.getString("ProfileImage"));
                    item.setName(searchItem.getString("UserName"));
                    item.setUserId(searchItem.getString("UserID"));
                    item.setRoleId(searchItem.getString("UserType"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }

                if (items.isEmpty()) {
                    rl = (RelativeLayout) ((ActionBarActivity) ct).findViewById(R.id.followers_layout);
                    LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.empty_layout, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl.addView(v, params);
                }

            } else if (command_type == Utils.Command_type.GetLikers) {
                // Each liker is mapped to LikerItem with the same keys as the LikePeople entries
                // of feed posts.
                ArrayList<LikerItem> items = (ArrayList<LikerItem>) list;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject searchItem = result.getJSONObject(i);
                    LikerItem item = new LikerItem();
                    item.setImageUrl(searchItem.getString("ProfileImage"));
                    item.setName(searchItem.getString("FullName"));
                    item.setUserId(searchItem.getString("UserID"));
                    item.setRoleId(searchItem.getString("UserType"));

                    items.add(item);
                    adapter.notifyDataSetChanged();

                }
            }

            // Each film's data sits in FilmInfo, and its uploader in FilmInfo.ProfileInfo. Every
            // value, flags and counts included, is kept as a string.
            if (command_type == Utils.Command_type.GetFilmByCat) {
                ArrayList<Film> films = (ArrayList<Film>) list;
                for (int i = 0; i < result.length(); i++) {
                    Film postFilm = new Film();
                    JSONObject film = result.getJSONObject(i);
                    JSONObject filmInfo = film.getJSONObject("FilmInfo");
                    JSONObject profileInfo = filmInfo.getJSONObject("ProfileInfo");

                    postFilm.setFilmID(filmInfo.getString("FilmID"));
                    postFilm.setRate(filmInfo.getString("Rate"));
                    postFilm.setIsRate(filmInfo.getString("IsRate"));
                    postFilm.setDescription(filmInfo.getString("Description"));
                    postFilm.setIsLike(filmInfo.getString("IsLike"));
                    postFilm.setLikeCount(filmInfo.getString("LikeCount"));
                    postFilm.setCountComment(filmInfo.getString("CountComment"));
                    postFilm.setPic(filmInfo.getString("Pic"));
                    postFilm.setInsertDate(filmInfo.getString("InsertDate"));
                    postFilm.setFilmName(filmInfo.getString("FilmName"));
                    postFilm.setVideoUrl(filmInfo.getString("Video_Url"));
                    postFilm.setUserFullName(profileInfo.getString("FullName"));
                    postFilm.setUserID(profileInfo.getString("UserID"));
                    postFilm.setRoleID(profileInfo.getString("UserType"));

                    films.add(postFilm);
                    adapter.notifyDataSetChanged();

                }
            }


            // Actors and singers share the LotteryActors model and the key StarsID, while
            // LottoryWiner reads StarID.
            if (command_type == Utils.Command_type.GetLotteryActors) {
                ArrayList<LotteryActors> lotteryActors = (ArrayList<LotteryActors>) list;
                for (int i = 0; i < result.length(); i++) {
                    LotteryActors postlotteryActors = new LotteryActors();

                    JSONObject lotteryActor = result.getJSONObject(i);

                    postlotteryActors.setName(lotteryActor.getString("Name"));
                    postlotteryActors.setPic(lotteryActor.getString("Pic"));
                    postlotteryActors.setStarID(lotteryActor.getString("StarsID"));

                    lotteryActors.add(postlotteryActors);
                    adapter.notifyDataSetChanged();

                }
            }


            if (command_type == Utils.Command_type.GetLotterySingers) {
                ArrayList<LotteryActors> lotteryActors = (ArrayList<LotteryActors>) list;
                for (int i = 0; i < result.length(); i++) {
                    LotteryActors postlotteryActors = new LotteryActors();

                    JSONObject lotteryActor = result.getJSONObject(i);

                    postlotteryActors.setName(lotteryActor.getString("Name"));
                    postlotteryActors.setPic(lotteryActor.getString("Pic"));
                    postlotteryActors.setStarID(lotteryActor.getString("StarsID"));

                    lotteryActors.add(postlotteryActors);
                    adapter.notifyDataSetChanged();

                }
            }

            // Every field is read as a string, IsChoice and Status included, so readers compare
            // text.
            if (command_type == Utils.Command_type.GetLotteryFilmInfo) {
                ArrayList<LotteryFilms> lotteryFilms = (ArrayList<LotteryFilms>) list;
                for (int i = 0; i < result.length(); i++) {
                    LotteryFilms postlotteryFilms = new LotteryFilms();

                    JSONObject lotteryFilm = result.getJSONObject(i);

                    postlotteryFilms.setFilmID(lotteryFilm.getString("FilmID"));
                    postlotteryFilms.setFilmName(lotteryFilm.getString("FilmName"));
                    postlotteryFilms.setDescription(lotteryFilm.getString("Description"));
                    postlotteryFilms.setPic(lotteryFilm.getString("Pic"));
                    postlotteryFilms.setLottoryDate(lotteryFilm.getString("LottoryDate"));
                    postlotteryFilms.setUsersRate(lotteryFilm.getString("UsersRate"));
                    postlotteryFilms.setIsChoice(lotteryFilm.getString("IsChoice"));
                    postlotteryFilms.setStatus(lotteryFilm.getString("Status"));

                    lotteryFilms.add(postlotteryFilms);
                    adapter.notifyDataSetChanged();

                }
            }

            // Campaign rows keep dates, status and winner status as the server's strings.
            if (command_type == Utils.Command_type.GetCampaign) {
                ArrayList<Campaign> campains = (ArrayList<Campaign>) list;
                for (int i = 0; i < result.length(); i++) {
                    Campaign campain = new Campaign();
                    JSONObject campain_json = result.getJSONObject(i);
                    campain.setCampID(campain_json.getString("CampID"));
                    campain.setTitle(campain_json.getString("Title"));
                    campain.setDescriptions(campain_json.getString("Descriptions"));
                    campain.setStatus(campain_json.getString("Status"));
                    campain.setStartDate(campain_json.getString("StartDate"));
                    campain.setEndDate(campain_json.getString("EndDate"));
                    campain.setImg(campain_json.getString("Img"));
                    campain.setWinerStatus(campain_json.getString("WinerStatus"));

                    campains.add(campain);

                    adapter.notifyDataSetChanged();

                }
            }

            // Winners are stored as Artist rows holding the star id and the mobile number.
            if (command_type == Utils.Command_type.LottoryWiner) {
                ArrayList<Artist> lotteryActors = (ArrayList<Artist>) list;
                for (int i = 0; i < result.length(); i++) {
                    Artist postlotteryActors = new Artist();

                    JSONObject lotteryActor = result.getJSONObject(i);

                    postlotteryActors.setUserId(lotteryActor.getString("StarID"));
                    postlotteryActors.setMobileNumber(lotteryActor.getString("MobileNumber"));
                    // getString on a nested object returns its JSON text, so an empty Profile
                    // reads as "{}" and no profile image is set.
                    if (!lotteryActor.getString("Profile").equals("{}")) {
                        postlotteryActors.setProfileImage(lotteryActor.getJSONObject("Profile")
                                .getString("ProfileImage"));
                    }
                    lotteryActors.add(postlotteryActors);
                    adapter.notifyDataSetChanged();
                }
            }

            if (command_type == Utils.Command_type.LottoryWinerVideo) {
            }

            if (command_type == Utils.Command_type.GetLotteryProduct) {
                ArrayList<LotteryProducts> lotteryProducts = (ArrayList<LotteryProducts>) list;
                for (int i = 0; i < result.length(); i++) {
                    LotteryProducts postlotteryProducts = new LotteryProducts();

                    JSONObject lotteryProduct = result.getJSONObject(i);

                    postlotteryProducts.setProductID(lotteryProduct.getString("ProductID"));
                    postlotteryProducts.setRate(lotteryProduct.getString("Rate"));
                    postlotteryProducts.setName(lotteryProduct.getString("Name"));
                    postlotteryProducts.setCredit(lotteryProduct.getString("Credit"));
                    postlotteryProducts.setPic(lotteryProduct.getString("Pic"));

                    lotteryProducts.add(postlotteryProducts);
                    adapter.notifyDataSetChanged();

                }
            }

            if (command_type == Utils.Command_type.GetLotteryCredit) {
                ArrayList<LotteryCredits> lotteryCredits = (ArrayList<LotteryCredits>) list;
                for (int i = 0; i < result.length(); i++) {
                    LotteryCredits postlotteryCredits = new LotteryCredits();

                    JSONObject lotteryCredit = result.getJSONObject(i);

                    postlotteryCredits.setChargeID(lotteryCredit.getString("ChargeID"));
                    postlotteryCredits.setName(lotteryCredit.getString("Name"));
                    postlotteryCredits.setPrice(lotteryCredit.getString("Price"));
                    postlotteryCredits.setCreditevirtual(lotteryCredit.getString("Creditevirtual"));
                    postlotteryCredits.setPic(lotteryCredit.getString("Pic"));

                    lotteryCredits.add(postlotteryCredits);
                    adapter.notifyDataSetChanged();

                }
            }

            if (command_type == Utils.Command_type.GetLotteryCreditCinama) {
                ArrayList<LotteryCredits> lotteryCredits = (ArrayList<LotteryCredits>) list;
                for (int i = 0; i < result.length(); i++) {
                    LotteryCredits postlotteryCredits = new LotteryCredits();

                    JSONObject lotteryCredit = result.getJSONObject(i);

                    postlotteryCredits.setChargeID(lotteryCredit.getString("ChargeID"));
                    postlotteryCredits.setName(lotteryCredit.getString("Name"));
                    postlotteryCredits.setPrice(lotteryCredit.getString("Price"));
                    postlotteryCredits.setCreditevirtual(lotteryCredit.getString("Creditevirtual"));
                    postlotteryCredits.setPic(lotteryCredit.getString("Pic"));

                    lotteryCredits.add(postlotteryCredits);
                    adapter.notifyDataSetChanged();
                    // Called once per added credit, right after each notify, and not at all when
                    // the array is empty.
                    CinamaCreditActivity.setCinamaH();
                }
            }

            // News feed. For any Type but 6, an empty Comment is put at index 0 of an empty list,
            // as GetPost does with its header, so posts start at index 1; type 6 lists start at
            // index 0. Posts get likers but no Url, ScreenWidth or tags.
            if (command_type == Utils.Command_type.GetNews) {
                ArrayList<Comment> comments = (ArrayList<Comment>) list;
                requestType = responseJSONObject.getInt("Type");

                if (requestType != 6) {

                    if (comments.size() == 0) {
                        comments.add(new Comment());
                        adapter.notifyDataSetChanged();
                    }

                }


                for (int i = 0; i < result.length(); i++) {

                    Comment postComment = new Comment();
                    JSONObject comment = result.getJSONObject(i);
                    JSONArray likers = comment.getJSONArray("LikePeople");
                    ArrayList<LikerItem> likersObject = new ArrayList<>();
                    for (int j = 0; j < likers.length(); j++) {
                        JSONObject liker = likers.getJSONObject(j);
                        LikerItem likerItem = new LikerItem();
                        likerItem.setImageUrl(liker.getString("ProfileImage"));
                        likerItem.setName(liker.getString("FullName"));
                        likerItem.setRoleId(liker.getString("UserType"));
                        likerItem.setUserId(liker.getString("UserID"));
                        likersObject.add(likerItem);
                    }
                    postComment.setPostImage(comment.getString("ProfileImage"));
                    postComment.setPostFullName(comment.getString("FullName"));
                    postComment.setPostDate(comment.getString("PostDate"));
                    postComment.setBody(comment.getString("Body"));
                    postComment.setPostImageDetai(comment.getString("PostImage"));
                    postComment.setCommentCount(comment.getString("CommentCount"));
                    postComment.setLikeCount(comment.getString("LikeCount"));
                    postComment.setLike(comment.getBoolean("IsLike"));
                    postComment.setPostId(comment.getInt("PostID"));
                    postComment.setUserId(comment.getInt("UserID"));
                    postComment.setUserType(comment.getInt("UserType"));
                    postComment.setLikers(likersObject);

                    comments.add(postComment);
                    adapter.notifyDataSetChanged();

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the flat map into {"Command": ..., "Request": {...}} and returns it encrypted. Command
     * goes to the top level, the four device keys to MobileInfo, and everything else to Request.
     * For example {Command=Login, Model=X, UserID=5} becomes
     * {"Command":"Login","Request":{"UserID":5,"MobileInfo":{"Model":"X"}}} before encryption,
     * though JSONObject does not keep key order.
     */
    public static String crateCommand(Map<String, ?> map) {
        JSONObject command = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject mobileInfo = new JSONObject();
        try {
            Object val = null;
            // device keys are grouped under MobileInfo, the rest go into Request
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                val = entry.getValue();
                // Keys are matched case-sensitively, so command or model in lower case would land
                // in Request.
                if (key.equals("Command")) {
                    command.put(key, val);
                } else if (key.equals("Manufacture") || key.equals("Model") || key.equals("Opname")
                        || key.equals("Description")) {
                    mobileInfo.put(key, val);
                } else
                    request.put(key, val);
            }

            // MobileInfo is attached only to the Login, Activation and InstallApplication commands.
            val = map.get("Command");
            // For any other command the device keys have already been taken out of Request, so
            // they are left out of the output altogether. The check calls equals on the literals,
            // so only a String value of Command can match.
            if ("Login".equals(val) || "Activation".equals(val) || "InstallApplication".equals(val))
                request.put("MobileInfo", mobileInfo);

            // Request is attached even when empty, and a map without Command yields only Request
            // at the top level.
            command.put("Request", request);
        } catch (JSONException e) {
            // After a JSONException, whatever was put so far is still encrypted and returned.
            e.printStackTrace();
        }

        // The JSON text is encrypted, and the result is what the fetch methods send as the command
        // param.
        return encripte(command.toString());
    }

    /**
     * Every outgoing command and every myEncript result goes through this one call, so changing it
     * changes the format of all of them together.
     */
    private static String encripte(String command) {
        return AES.encripteToString(command);
    }

    /**
     * Encrypts text the same way crateCommand encrypts its JSON.
     */
    public static String myEncript(String text) {

        return encripte(text);
    }


}
