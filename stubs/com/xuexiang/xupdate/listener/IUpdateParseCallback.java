// Stand-in for XUpdate (not served).
package com.xuexiang.xupdate.listener;

public interface IUpdateParseCallback {
}
