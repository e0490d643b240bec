/*
 * Keeps the logged-in user's fields and session id as string properties in one file in a private
 * app directory. Every read loads the whole file, and every write rewrites it in full, so each
 * call does file I/O and nothing is cached. I/O errors are printed and swallowed: a missing file
 * reads as empty, and a failed write reports nothing to the caller.
 */
package framework.aid;

import android.content.Context;

import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.CloseUtils;
import com.framework.util.StringUtils2;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class UserConfig {

	/**
	 * Used both as the directory name passed to getDir and as the file name inside it.
	 */
	private static final String CONFIG_FILE_NAME = "app_config";

	private static class SingletonHolder {
		/**
		 * Holder idiom: the instance is created on the first getInstance call, with class
		 * initialization making that thread-safe.
		 */
		private static final UserConfig INSTANCE = new UserConfig();
	}

	private static File getConfigDir() {
		return AppUtils.getAppContext().getDir(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static UserConfig getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public String getSessionId(){
		return getProperty("user.sid");
	}
	
	public User getUser() {
		User user = new User();
		// Nine separate file reads; a missing or non-numeric uid or sex becomes 0 through the
		// StringUtils2.toInt fallback.
		user.setId(StringUtils2.toInt(getProperty("user.uid"), 0));
		user.setAvatar(getProperty("user.face"));
		user.setRealName(getProperty("user.real.name"));
		user.setNickName(getProperty("user.nick.name"));
		user.setSex(StringUtils2.toInt(getProperty("user.sex"), 0));
		user.setBorn(StringUtils2.toLong(getProperty("user.born")));
		user.setHt(getProperty("user.ht"));
		user.setWt(getProperty("user.wt"));
		user.setSessionId(getProperty("user.sid"));
		return user;
	}

	public void clearUserFields() {
		removeProperties("user.uid", "user.real.name", "user.face",
				"user.nick.name", "user.sex", "user.born", "user.ht",
				"user.wt", "user.sid");
	}

	/**
	 * Merged into the stored file, so keys not set here (user.real.name) are kept. The session id
	 * is read from the file before the write.
	 */
	public void saveUserProfile(final User user) {
		mergeProperties(new Properties() {
			{
				setProperty("user.face", user.getAvatar());
				setProperty("user.nick.name", user.getNickName());
				setProperty("user.sex", String.valueOf(user.getSex()));
				setProperty("user.born", String.valueOf(user.getBorn()));
				setProperty("user.ht", user.getHt());
				setProperty("user.wt", user.getWt());
				setProperty("user.uid", String.valueOf(user.getId()));
				// getSessionId returns null when no session is stored, and Properties rejects null
				// values with NullPointerException, so a session must already be saved.
				setProperty("user.sid", getSessionId());
			}
		});
	}

	public void saveUser(final User user) {
	    KLog.d("UserConfig", user.getId());
		// Writes only these nine keys and replaces the whole file, so any other stored keys are
		// dropped; each getter here must return non-null because Properties rejects null values.
		storeProperties(new Properties() {
			{
				setProperty("user.uid", String.valueOf(user.getId()));
				setProperty("user.face", user.getAvatar());
				setProperty("user.real.name", user.getRealName());
				setProperty("user.nick.name", user.getNickName());
				setProperty("user.sex", String.valueOf(user.getSex()));
				setProperty("user.born", String.valueOf(user.getBorn()));
				setProperty("user.ht", user.getHt());
				setProperty("user.wt", user.getWt());
				setProperty("user.sid", user.getSessionId());
			}
		});
	}

	/**
	 * Null when the key is absent or the file cannot be read.
	 */
	public String getProperty(String key) {
		String result = null;
		Properties properties = loadProperties();
		if (properties != null) {
			result = properties.getProperty(key);
		}
		return result;
	}

	public void mergeProperties(Properties p) {
		Properties properties = loadProperties();
		properties.putAll(p);
		storeProperties(properties);
	}

	public void setProperty(String key, String value) {
		Properties properties = loadProperties();
		properties.setProperty(key, value);
		storeProperties(properties);
	}

	public void removeProperties(String... keys) {
		Properties properties = loadProperties();
		for (String key : keys) {
			properties.remove(key);
		}
		storeProperties(properties);
	}

	public void clearAll() {
		Properties properties = loadProperties();
		properties.clear();
		storeProperties(properties);
	}

	/**
	 * A missing or unreadable file is caught and yields an empty Properties, never null.
	 */
	private Properties loadProperties() {
		FileInputStream fis = null;
		Properties properties = new Properties();
		try {
			fis = new FileInputStream(getConfigDir().getPath() + File.separator
					+ CONFIG_FILE_NAME);
			properties.load(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(fis);
		}
		return properties;
	}

	private void storeProperties(Properties p) {
		FileOutputStream fos = null;
		try {
			File configFile = new File(getConfigDir(), CONFIG_FILE_NAME);
			// Opening the stream truncates the file before store writes, so afterwards it holds
			// exactly the given properties.
			fos = new FileOutputStream(configFile);
			p.store(fos, null);
			CloseUtils.closeQuietly(fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(fos);
		}
	}
}
