/*
 * Hosts small list pages in FragContainerAty and checks the list bases: paging, dropping of
 * duplicates, the footer, the empty layout's states, event delivery, the loading dialog and back.
 * For network pages it also checks the file cache that is read when a request fails. ListPage
 * serves fixed pages from memory by pageIndex. NetPage answers loadFromServer from its reply
 * field, where null means an error and waiting means no answer. host() swaps the page into
 * main_content, commits at once and idles the main looper, so the first load has run when it
 * returns.
 */
package framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.framework.bean.Ids;
import com.framework.widget.ActionBar;
import com.framework.widget.EmptyLayout;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.helper.FileCache;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.dialog.LoadingDlg;
import com.pelsalio.chealth.ui.service.ServiceEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screen and list bases, on a small list page hosted by the app's page host. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragsTest {

    public static class Item extends Ids {
        Item(int id) {
            // Sets the id inherited from Ids, which getId and the row text read back.
            this.id = id;
        }
    }

    /** A list page that overrides the init hook under another name (onInit), as many pages do. */
    public static class ListPage extends BaseListFrag<Item> {
        /**
         * pages.get(i) is served when pageIndex is i + 1.
         */
        final List<List<Item>> pages = new ArrayList<>();
        final List<ServiceEvent.EventType> events = new ArrayList<>();
        boolean onInitRan;

        @Override
        protected void onInit(Bundle savedInstanceState) {
            // The flag is set before calling super, so the test sees it even if the base class
            // does more work after its hook.
            onInitRan = true;
            super.onInit(savedInstanceState);
        }

        @Override
        protected void loadData(boolean cache) {
            // pageIndex counts from 1, so page n is pages.get(n - 1); past the last page
            // onDataLoaded receives null. A copy is handed over, so the stored page is never the
            // adapter's own list.
            onDataLoaded(pageIndex <= pages.size() ? new ArrayList<>(pages.get(pageIndex - 1)) : null);
            // finishLoad is called after every load, whether it delivered data or null.
            finishLoad();
        }

        @Override
        protected ABaseAdapter<Item> createListAdapter() {
            return adapterOf(getContext());
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        protected void onEvent(ServiceEvent e) {
            events.add(e.getType());
        }
    }

    /**
     * One text row per item, showing "item" and its id; a null item shows an empty line.
     */
    static ABaseAdapter<Item> adapterOf(android.content.Context context) {
        return new ABaseAdapter<Item>(context) {
            @Override
            protected CellHolder<Item> createHolder(int viewType) {
                return new CellHolder<Item>() {
                    @Override
                    public int getLayoutRes() {
                        return android.R.layout.simple_list_item_1;
                    }

                    @Override
                    public void bind(View view, Item item, int pos) {
                        ((TextView) view).setText(item == null ? "" : "item " + item.getId());
                    }
                };
            }
        };
    }

    /**
     * A single-page BaseList that is its own list, so getCountPage is always 1.
     */
    public static class Page extends ArrayList<Item> implements BaseList<Item> {
        @Override
        public List<Item> getList() {
            return this;
        }

        @Override
        public int getCountPage() {
            return 1;
        }
    }

    /** A network list page: the server's reply is "1,2,3" (ids), or null for a failed request. */
    public static class NetPage extends BaseListNetFm<Item> {
        String reply;
        /** The request goes out and gets no answer yet. */
        boolean waiting;

        @Override
        protected void loadFromServer() {
            // While waiting, the callback is never called and the request stays open.
            if (waiting) {
                return;
            }
            if (reply != null) {
                callback.onSuccess(reply);
            } else {
                // A null reply reports an error with no details, which sends the page to its
                // cache.
                callback.onError(null);
            }
        }

        @Override
        protected BaseList<Item> parseResponse(String response) {
            Page page = new Page();
            for (String id : response.split(",")) {
                page.add(new Item(Integer.parseInt(id)));
            }
            return page;
        }

        @Override
        protected BaseList<Item> parseCache(Serializable bean) {
            // The cached bean is cast back to BaseList without a check.
            return (BaseList<Item>) bean;
        }

        @Override
        protected String getCacheKeyPrefix() {
            // With this prefix, the first page is expected to be cached as items_1.
            return "items";
        }

        @Override
        protected ABaseAdapter<Item> createListAdapter() {
            return adapterOf(getContext());
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        }
    }

    @Test
    public void aNetworkPageIsCachedAndReadBackWhenTheRequestFails() throws Exception {
        NetPage page = new NetPage();
        page.reply = "1,2,3";
        host(page, null);
        // The wait lasts until both three items and the idle load state hold, so the cache check
        // follows a finished load.
        Loop.until(() -> page.adapter.getDataCount() == 3 && page.loadState == BaseListFrag.STATE_IDLE);
        assertEquals(3, page.adapter.getDataCount());
        assertTrue(FileCache.exists(page.getContext(), "items_1"));

        // The server's first item is kept by reference, then the next request is made to fail.
        Item fromServer = page.adapter.getItem(0);
        page.reply = null;
        page.onRefresh();
        // The cached copy is expected to hold new objects with the same ids, which assertNotSame
        // tells apart from the server's items.
        Loop.until(() -> page.adapter.getItem(0) != fromServer);
        assertEquals(3, page.adapter.getDataCount());
        assertNotSame(fromServer, page.adapter.getItem(0));
        assertEquals(3, page.adapter.getItem(2).getId());
    }

    @Test
    public void aRefreshStillWaitingInOneListDoesNotHoldUpAnother() {
        NetPage other = new NetPage();
        other.reply = "1,2,3";
        host(other, null);
        NetPage page = new NetPage();
        page.reply = "1,2,3";
        host(page, null);
        Loop.until(() -> other.adapter.getDataCount() == 3 && page.adapter.getDataCount() == 3);
        // The other list's refresh never completes, and this page's refresh must still replace its
        // three items with the two from "4,5".
        other.waiting = true;
        other.onRefresh();
        page.reply = "4,5";
        page.onRefresh();
        Loop.until(() -> page.adapter.getDataCount() == 2);
    }

    private static List<Item> items(int from, int to) {
        List<Item> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(new Item(i));
        }
        return list;
    }

    private <F extends ABaseFrag> F host(F page, Bundle args) {
        ActivityController<FragContainerAty> c = Robolectric.buildActivity(FragContainerAty.class).setup();
        page.setArguments(args);
        // commitNow adds the page synchronously, so its views exist before the looper idles.
        c.get().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void firstPageLoadsWithItsTitle() {
        ListPage page = new ListPage();
        page.pages.add(items(1, 10));
        Bundle args = new Bundle();
        // The title is passed as a string resource id under the base's title key.
        args.putInt(BaseTitleFrag.TAG_TITLE_KEY, R.string.order_list);
        host(page, args);

        assertTrue(page.onInitRan);
        assertEquals("我的订单", ((ActionBar) page.rootView.findViewById(R.id.actionBar)).getTitleTv().getText().toString());
        assertEquals(10, page.adapter.getDataCount());
        // A full first page of 10 items leaves the loading footer, since more pages may follow.
        assertEquals(ABaseAdapter.TYPE_LOADING, page.adapter.getFooterType());
        assertEquals(View.GONE, page.layoutEmpty.getVisibility());
    }

    @Test
    public void nextPageDropsDuplicatesAndEndsWithNoMore() {
        ListPage page = new ListPage();
        page.pages.add(items(1, 10));
        page.pages.add(items(8, 12));
        host(page, null);

        // Page 2 (ids 8 to 12) overlaps 8, 9 and 10, so only 11 and 12 are added: 10 + 2 = 12.
        page.pageIndex = 2;
        page.loadData(true);

        assertEquals(12, page.adapter.getDataCount());
        assertEquals(Arrays.asList(11, 12), Arrays.asList(page.adapter.getItem(10).getId(), page.adapter.getItem(11).getId()));
        assertEquals(ABaseAdapter.TYPE_LOADING, page.adapter.getFooterType());
        // There is no page 3, so loadData hands over null and the footer turns to no-more.
        page.pageIndex = 3;
        page.loadData(true);
        assertEquals(ABaseAdapter.TYPE_NO_MORE, page.adapter.getFooterType());
    }

    @Test
    public void emptyListShowsNoDataAndLoadStateDrivesTheEmptyLayout() {
        // With no pages at all, pageIndex 1 yields null and the empty layout is expected to show
        // no-data.
        ListPage page = host(new ListPage(), null);
        assertEquals(EmptyLayout.STATE_NO_DATA, page.layoutEmpty.getErrorState());

        // setLoadState and setLayoutState are both expected to drive the same empty layout.
        page.setLoadState(ABaseFrag.LoadState.error_net);
        assertTrue(page.layoutEmpty.isNetworkError());
        page.setLayoutState(ABaseFrag.LayoutState.loading);
        assertTrue(page.layoutEmpty.isLoading());
    }

    @Test
    public void eventsAndTheLoadingDialogReachThePageAndBackFinishesTheHost() {
        ListPage page = host(new ListPage(), null);
        ServiceEvent.post(ServiceEvent.EventType.LOGIN_FINISH);
        // The posted event reaches onEvent only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ServiceEvent.EventType.LOGIN_FINISH), page.events);

        LoadingDlg loading = page.showLoading();
        assertTrue(loading.isShowing());
        page.dismissLoading();
        assertFalse(loading.isShowing());

        // The action bar's back view is expected to finish the host activity.
        page.rootView.findViewById(R.id.iv_bar_back).performClick();
        assertTrue(page.getActivity().isFinishing());
    }
}
