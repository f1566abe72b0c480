/*
 * Mutable pair of strings, info and sub, that the list adapter copies into each row's two text
 * views. The no-argument constructor leaves both null.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

public class ShowInfoListItem {

	private String mInfo;
	private String mSub;

	public ShowInfoListItem() {
		mInfo = null;
		mSub = null;
	}

	public ShowInfoListItem(String info, String sub) {
		mInfo = info;
		mSub = sub;
	}

	public void setInfo(String info) {
		mInfo = info;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setSub(String sub) {
		mSub = sub;
	}

	public String getSub() {
		return mSub;
	}
}
