/*
 * Paged list backed by a network request and a file cache keyed per page. loadData either reads
 * the cache through CacheLoadTask or calls loadFromServer, where the subclass issues a request
 * answered by callback. A successful response is parsed on ResponseParseTask, which also writes
 * the parsed page to the cache with CacheSaveTask. A failed request or parse falls back to the
 * cached page when caching is enabled. Each path ends in onDataLoaded or onLoadError followed by
 * finishLoad, and onDestroy cancels the cache-load and parse tasks.
 */
package framework.base;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.FileCache;
import com.framework.bean.Ids;
import com.framework.util.AppInfoUtils;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseListNetFm<T extends Ids> extends BaseListFrag<T> {
    protected ResponseCallback<String> callback = new ResponseCallback<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String response) {
            // Responses that arrive after the fragment is detached are dropped, so no views are
            // touched.
            if (!isAdded()) {
                return;
            }
            // The response is parsed on a background task.
            startParse(response);
        }

        @Override
        public void onError(ErrorResult result) {
            if (!isAdded()) {
                return;
            }
            // With caching off, a network error goes straight to onLoadError.
            if (!isCacheEnabled()) {
                onLoadError(null);
                finishLoad();
            } else {
                String key = buildCacheKey();
                startCacheLoad(key);
            }

        }
    };

    private AsyncTask<String, Void, BaseList<T>> loadTask;

    private ResponseParseTask listTask;

    private class CacheLoadTask extends AsyncTask<String, Void, BaseList<T>> {

        /**
         * Held weakly so a pending task does not keep the activity reachable.
         */
        private final WeakReference<Context> contextRef;

        private CacheLoadTask(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        protected BaseList<T> doInBackground(String... arg0) {
            return loadFromCache(arg0);
        }

        @Override
        protected void onPostExecute(BaseList<T> list) {
            deliverCache(list);
        }

        protected BaseList<T> loadFromCache(String... arg0) {
            Context ctx = contextRef.get();

            BaseList<T> data = null;
            // Reads the entry for the key passed to execute. parseCache turns the stored object
            // back into a page, and null means there is no usable cache.
            Serializable bean = FileCache.loadObject(ctx, arg0[0]);
            if (bean != null) {
                data = parseCache(bean);
            }
            return data;
        }

        protected void deliverCache(BaseList<T> list) {
            super.onPostExecute(list);
            if (list != null) {
                List<T> ls = list.getList();

                onDataLoaded(ls);
            } else {
                // A missing cache entry ends in the error state or the net-error footer, as
                // decided in onLoadError.
                onLoadError(null);
            }
            finishLoad();

        }

    }

    /**
     * Parses the response text from onSuccess.
     */
    class ResponseParseTask extends AsyncTask<Void, Void, String> {
        private final String response;
        private boolean failed;
        private List<T> result;

        public ResponseParseTask(String response) {
            super();
            this.response = response;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchList(params);
        }

        @Override
        protected void onPostExecute(String ctrl) {
            deliverList(ctrl);
        }

        protected String fetchList(Void... arg0) {
            try {
                // parseResponse runs on the background thread. Any exception, including a
                // NullPointerException when it returns null, marks the task as failed instead of
                // propagating.
                BaseList<T> bean = parseResponse(response);
                String cacheKey = buildCacheKey();
                // The cache key is built from pageIndex at parse time, so the page is saved under
                // the number it was requested with, unless the page has changed since.
                new CacheSaveTask(BaseListNetFm.this.getHostActivity(), bean, cacheKey).execute();
                result = bean.getList();
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        protected void deliverList(String response) {
            super.onPostExecute(response);
            // A parse failure takes the same route as a network error in callback.onError: cached
            // page if enabled, error otherwise.
            if (failed) {
                if (!isCacheEnabled()) {
                    onLoadError(null);
                    finishLoad();
                } else {
                    String key = buildCacheKey();
                    startCacheLoad(key);
                }
            } else {
                onDataLoaded(result);
                finishLoad();
            }
        }

    }

    private class CacheSaveTask extends AsyncTask<Void, Void, Void> {

        private final String cacheKey;
        private final Serializable data;
        private final WeakReference<Context> contextRef;

        private CacheSaveTask(Context context, Serializable data, String key) {
            this.contextRef = new WeakReference<Context>(context);
            this.data = data;
            this.cacheKey = key;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return saveCache(arg0);
        }

        protected Void saveCache(Void... arg0) {
            Context ctx = contextRef.get();

            FileCache.saveObject(ctx, data, cacheKey);

            return null;
        }
    }

    /**
     * 重写此方法提供缓存
     *
     * @param response
     */
    protected BaseList<T> parseResponse(String response) {
        return null;
    }

    /**
     * 重写此方法提供缓存文件的分析
     *
     * @param bean
     */
    protected BaseList<T> parseCache(Serializable bean) {
        return null;
    }

    /**
     * 重写此方法提供缓存key前缀
     */
    protected String getCacheKeyPrefix() {
        return null;
    }

    private String buildCacheKey() {
        // Example: prefix "news" with pageIndex 3 gives "news_3".
        return getCacheKeyPrefix() + "_" + pageIndex;
    }

    /**
     * 不读取缓存时调用
     */
    protected void loadFromServer() {
    }

    /**
     * 使用cache缓存
     */
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        cancelCacheLoad();
        cancelParse();
        super.onDestroy();

    }

    @Override
    protected void loadData(boolean cache) {

        String key = buildCacheKey();
        if (shouldReadCache(cache)) {
            startCacheLoad(key);
        } else {
            // loadFromServer is the subclass hook for the path that does not read the cache.
            loadFromServer();
        }
    }

    /**
     * 返回true时读取缓存数据
     */
    protected boolean shouldReadCache(boolean cache) {
        if (!isCacheEnabled()) {// 不使用缓存
            return false;
        }

        String key = buildCacheKey();
        // Returns false (use the network) only when connected and both groups hold. Offline, the
        // cache is always read. Example: connected, page 1, file present and cache false: the
        // first group fails, so the file is read. With cache true, both groups hold and the
        // network is used.
        if (AppInfoUtils.isNetworkConnected(AppUtils.getAppContext())
                && (!FileCache.exists(getHostActivity(), key) || cache
                || pageIndex != 1)
                && (!FileCache.exists(getHostActivity(), key)
                || FileCache.isExpired(getHostActivity(), key)
                || pageIndex == 1 || cache)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onLoadError(String error) {
        //判断有没有缓存
        if (pageIndex == 1 && !FileCache.exists(getHostActivity(), buildCacheKey())) {
            setLoadState(ABaseFrag.LoadState.error_net);
        } else {
            pageIndex--;
            setLoadState(ABaseFrag.LoadState.hide);
            adapter.setFooterType(ABaseAdapter.TYPE_NET_ERROR);
            adapter.notifyDataSetChanged();
        }
    }

    private void startCacheLoad(String key) {
        // Cancelling first means only the latest cache read delivers a result.
        cancelCacheLoad();

        loadTask = new CacheLoadTask(getHostActivity());
        loadTask.execute(key);
    }

    private void cancelCacheLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void startParse(String response) {
        // Cancelling first means only the latest response is parsed and delivered.
        cancelParse();
        listTask = new ResponseParseTask(response);
        listTask.execute();
    }

    private void cancelParse() {
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
    }
}
