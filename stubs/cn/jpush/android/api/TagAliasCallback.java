// Stand-in for the JPush push SDK, a service that is not rebuilt: the alias and tags callback.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
