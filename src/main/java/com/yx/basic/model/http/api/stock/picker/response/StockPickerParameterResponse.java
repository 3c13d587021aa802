/*
 * Holds the stock picker parameter groups that Gson reads from the "groups" JSON key; the list
 * stays null when that key is absent.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class StockPickerParameterResponse{


	@SerializedName("groups")
	private List<GroupsBean> mGroups;

	public List<GroupsBean> getGroups() {
		return mGroups;
	}

	public void setGroups(List<GroupsBean> groups) {
		mGroups = groups;
	}


}
