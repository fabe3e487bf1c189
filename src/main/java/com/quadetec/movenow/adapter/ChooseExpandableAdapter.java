/*
 * Builds an expandable list in which each group is a TreeNode: its parent object supplies the
 * header text, and its childs are laid out together as a grid inside one child row. UpdateTreeNode
 * installs the nodes, rebuilds the flat cslist copy and refreshes the view. Taps in a grid are
 * mapped back through getChild and delivered to the ISortItemClick set by
 * setISortItemClickListener.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.VenueSortChildEntity;
import com.quadetec.movenow.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;
	private Context parentContext;
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	public ArrayList<VenueSortChildEntity> cslist = new ArrayList<VenueSortChildEntity>();
	private ChooseEleStyleAdapter simperAdapter;
	private int listview_position = 0; // list的点击postion
	private int gridview_position = 0;
	private ISortItemClick iSortItemClick;

	/**
	 * Receives the child entity that was tapped in a group's grid.
	 */
	public static abstract interface ISortItemClick {
		public abstract void onItemClick(VenueSortChildEntity child);
	}

	public Map<Integer, Integer> select_spec = new HashMap<Integer, Integer>();
	VenueSortChildEntity[] selcet_spec_id;

	public ChooseExpandableAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.parentContext = context;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Keeps the given list by reference and sizes selcet_spec_id to one slot per group. It
	 * rebuilds cslist as copies of every child, with upid set to the group's pid. Example: groups
	 * with pids 5 and 7 holding 3 and 2 children give five cslist entries, three with upid 5 and
	 * two with upid 7.
	 */
	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
		selcet_spec_id = new VenueSortChildEntity[treeNodes.size()];
		cslist.clear();
		for (int i = 0; i < treeNodes.size(); i++) {
			for (VenueSortChildEntity spV : treeNodes.get(i).childs) {
				VenueSortChildEntity cs = new VenueSortChildEntity();
				cs.setUpid(treeNodes.get(i).pid);
				cs.setType_id(spV.getType_id());
				cs.setName(spV.getName());
				cs.setSelect(spV.isSelect());
				cslist.add(cs);
			}
		}
		notifyDataSetChanged();
	}

	public void initSpec_select() {

	}

	/**
	 * Clears in place the same list last passed to UpdateTreeNode, and does not call
	 * notifyDataSetChanged itself.
	 */
	public void RemoveAll() {
		treeNodes.clear();
	}

	/**
	 * There is always one child row per group, because that row holds the whole grid of the
	 * group's childs.
	 */
	public int getChildrenCount(int groupPosition) {

		return 1;
	}

	/**
	 * childPosition indexes the group's childs list, as the grid click handler uses it, not the
	 * single child row.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		VHodler vholder = new VHodler();

		View view1 = layoutInflater.inflate(R.layout.choose_style_item, null);
		vholder.choosegridview = (MyGridView) view1
				.findViewById(R.id.choose_mygridview);
		vholder.choosegridview.setAdapter(getMenuAdapter(groupPosition));
		// The group index is stored as the grid's tag, and the click handler reads it back from
		// the parent view to find the group.
		vholder.choosegridview.setTag(groupPosition);
		vholder.choosegridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int parentId = (Integer) parent.getTag();
						VenueSortChildEntity child = (VenueSortChildEntity) getChild(
								parentId, position);
						if (iSortItemClick != null) {
							iSortItemClick.onItemClick(child);
						}
					}
				});
		return view1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public int getpid(int groupPosition) {
		return treeNodes.get(groupPosition).pid;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View view = layoutInflater.inflate(R.layout.choose_goods_style_item,
				null);
		holder.classify_item_text = (TextView) view
				.findViewById(R.id.choose_style_text);
		holder.classify_item_text.setText(getGroup(groupPosition).toString());
		view.setClickable(false);
		view.setOnClickListener(null);
		return view;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Copies the group's childs into a new list and builds a new ChooseEleStyleAdapter on each
	 * call, so simperAdapter holds the grid adapter built most recently.
	 */
	private ChooseEleStyleAdapter getMenuAdapter(int groupPosition) {
		ArrayList<VenueSortChildEntity> data = new ArrayList<VenueSortChildEntity>();
		int len = treeNodes.get(groupPosition).childs.size();
		int pid = treeNodes.get(groupPosition).pid;
		treeNodes.get(groupPosition).parent.toString();
		for (int i = 0; i < len; i++) {
			data.add(treeNodes.get(groupPosition).childs.get(i));
		}
		simperAdapter = new ChooseEleStyleAdapter(parentContext, data);
		return simperAdapter;
	}

	static class Holder {
		public TextView classify_item_text;
	}

	static class VHodler {
		public MyGridView choosegridview;
	}

	/**
	 * One group: parent gives the header text via toString, childs are the grid items, and pid is
	 * copied into each cslist entry as upid.
	 */
	public static class TreeNode {
		public Object parent;
		public List<VenueSortChildEntity> childs = new ArrayList<VenueSortChildEntity>();
		public int pid;

		public void get(String string) {

		}
	}

	public void setISortItemClickListener(ISortItemClick isic) {
		this.iSortItemClick = isic;
	}

}
