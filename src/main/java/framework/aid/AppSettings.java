/*
 * Reads and writes, through PrefsStore, three boolean sync flags that default to false and a URL
 * string that defaults to empty, each under its own fixed key.
 */
package framework.aid;

import com.framework.util.PrefsStore;

public class AppSettings {

    public boolean isBleListSynced() {
        return PrefsStore.getBoolean("BLE_LIST", false);
    }

    public void setBleListSynced(boolean isSynced) {
        PrefsStore.putBoolean("BLE_LIST", isSynced);
    }

    public boolean isRemindSynced() {
        return PrefsStore.getBoolean("KIT_REMIND", false);
    }

    public void setRemindSynced(boolean isSynced) {
        PrefsStore.putBoolean("KIT_REMIND", isSynced);
    }

    public boolean isRecordSynced() {
        return PrefsStore.getBoolean("KIT_RECORD", false);
    }

    public void setRecordSynced(boolean isSynced) {
        PrefsStore.putBoolean("KIT_RECORD", isSynced);
    }

    public String getGuahaoUrl() {
        return PrefsStore.getString("URL_GUAHAO", "");
    }

    /**
     * CWHelper writes an empty string here on logout, and its onLoggedIn treats an empty URL as
     * one still to fetch.
     */
    public void setGuahaoUrl(String url) {
        PrefsStore.putString("URL_GUAHAO", url);
    }
}
