/*
 * Keeps an app-wide in-memory list of liked news IDs and syncs it with the server. fetchLikeList
 * replaces the list from the server's reply, and isLiked answers from it. like changes the list at
 * once, before its request runs, and undoes the change if the request fails. A flag set by like
 * and cleared when read tells one reader that liked content has changed.
 */
package com.cysavik.topgamenews.user;

import com.orhanobut.logger.Logger;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.network.OneHttpClient;
import com.cysavik.topgamenews.network.URLConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class LikeManager {
    private static LikeManager ourInstance = new LikeManager();
    /**
     * Holds each ID at most once, since like adds an ID only when it is absent.
     */
    private ArrayList<String> arrayOfLikes = new ArrayList<>(5); // news entry ID list
    private boolean shouldReloadLikeWeb;

    public static LikeManager getInstance() {
        return ourInstance;
    }

    private LikeManager() {
    }

    public void fetchLikeList() {
        OneHttpClient.post(URLConfig.API_LIKE_LIST, null)
                .subscribe(new Subscriber<NetData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("获取喜欢列表失败 " + e.getMessage());
                    }

                    @Override
                    public void onNext(NetData netData) {
                        // The list is cleared only once a reply arrives, so a failed fetch leaves
                        // the previous IDs in place; entries without an id are skipped one by one.
                        JSONArray jsonArray = netData.arrayData;
                        arrayOfLikes.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                arrayOfLikes.add(jsonObject.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void clearLikeList() {
        arrayOfLikes.clear();
    }

    public boolean isLiked(String newsId) {
        return arrayOfLikes.contains(newsId);
    }

    public Observable<Object> like(final String newsId, final boolean action) {
        // The local change happens when like is called, not when the returned Observable is
        // subscribed; the request itself runs on each subscription.
        shouldReloadLikeWeb = true;
        if (action && !arrayOfLikes.contains(newsId)) {
            arrayOfLikes.add(newsId);
        } else if (!action && arrayOfLikes.contains(newsId)) {
            arrayOfLikes.remove(newsId);
        }

        final HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("content_id", newsId);
            }
        };

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                OneHttpClient.post(URLConfig.API_LIKE, params).subscribe(new Subscriber<NetData>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // roll back the local change made before the request
                        if (action && arrayOfLikes.contains(newsId)) {
                            arrayOfLikes.remove(newsId);
                        } else if (!action && !arrayOfLikes.contains(newsId)) {
                            arrayOfLikes.add(newsId);
                        }

                        subscriber.onError(e);
                    }

                    // Replies are dropped, so subscribers see only completion or an error.
                    @Override
                    public void onNext(NetData netData) {

                    }
                });
            }
        });
    }

    /**
     * Read-and-clear: the first call after a like returns true, and any later call returns false
     * until the next like.
     */
    public boolean isShouldReloadLikeWeb() {
        boolean shouldReloadLikeWeb = this.shouldReloadLikeWeb;
        this.shouldReloadLikeWeb = false;
        return shouldReloadLikeWeb;
    }
}
