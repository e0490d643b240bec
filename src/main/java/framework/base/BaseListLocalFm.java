/*
 * Fills the paged list from data the subclass reads locally. Each loadData call cancels any
 * running task and starts a new AsyncTask that calls loadLocalData off the main thread. On
 * completion, the task passes the rows to onDataLoaded and then calls finishLoad. onDestroy
 * cancels the task so no result is delivered after the fragment is gone.
 */
package framework.base;

import android.os.AsyncTask;

import com.framework.bean.Ids;

import java.util.List;

public abstract class BaseListLocalFm<T extends Ids> extends BaseListFrag<T> {

    private AsyncTask<String, Void, List<T>> loadTask;

    @Override
    public void onDestroy() {
        cancelLoad();
        super.onDestroy();

    }

    @Override
    protected void loadData(boolean cache) {
        startLoad();
    }

    private void startLoad() {
        cancelLoad();

        loadTask = new LocalLoadTask();
        loadTask.execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected void onLoadError(String error) {
        // A failed first page shows the data error state. A failed later page steps pageIndex back
        // so the next scroll requests the same page again.
        if (pageIndex == 1) {
            setLoadState(ABaseFrag.LoadState.error_data);
        } else {
            pageIndex--;
            setLoadState(ABaseFrag.LoadState.hide);
            adapter.setFooterType(ABaseAdapter.TYPE_LOAD_ERROR);
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract List<T> loadLocalData();

    private class LocalLoadTask extends AsyncTask<String, Void, List<T>> {

        @Override
        protected List<T> doInBackground(String... arg0) {
            return loadInBackground(arg0);
        }

        @Override
        protected void onPostExecute(List<T> list) {
            deliverResult(list);
        }

        protected List<T> loadInBackground(String... arg0) {
            return loadLocalData();
        }

        protected void deliverResult(List<T> list) {
            super.onPostExecute(list);
            onDataLoaded(list);
            finishLoad();

        }

    }

}
