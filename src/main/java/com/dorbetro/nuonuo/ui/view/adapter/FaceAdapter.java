/*
 * Supplies one page of an emoji grid: face drawables with captions, plus a delete key in the last
 * cell. The constructor takes the face map from ChatManager, and initData turns each entry into a
 * drawable id through getPngFace, so faceList is filled once in the map's iteration order. getView
 * pairs faceList and faceTextData by the same index, computed from currentPage and
 * ChatManager.NUM.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.manager.ChatManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FaceAdapter extends BaseAdapter {

	/**
	 * Captions indexed in step with faceList; a cell whose index runs past the end of either this
	 * array or faceList gets no image.
	 */
	private static String[] faceTextData = new String[] { "微笑", "大笑", "冷汗", "偷笑", "眨眼", "疑问", "哭", "吐血", "好色", "拜托", "亲亲", "愤怒", "憨笑", "坏笑",
			"害羞", "调皮", "叹气", "睡觉", "抠鼻", "惊讶", "鼓掌", "小囧", "鄙视", "拍砖", "纠结", "晕", "大囧", "yes", "大汗", "斜眼", "闭嘴", "期盼", "捂嘴笑", "打酱油",
			"崩溃", "呆傻", "暴打", "切", "棒", "得意", "思考", "感冒", "挣扎", "卖萌", "奋斗", "衰", "呆萌", "拜拜", "冷酷", "砍刀", "强", "弱", "勾引", "OK", "握手", "心",
			"碎心", "礼物", "路过", "干杯", "厉害", "无语", "喝酒", "送礼物", "送心", "心碎"

	};

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Zero-based page number, fixed at construction; each page covers ChatManager.NUM faces.
	 */
	private int currentPage = 0;
	private List<Integer> faceList = new ArrayList<>();
	private Map<String, Integer> mFaceMap;// 存放各表情对应的数字
	private Resources mResources;
	public FaceAdapter(Context context,int page) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		currentPage = page;
		mResources = mContext.getResources();
		mFaceMap = ChatManager.getInstance(mContext).getFaceMap();
		initData();
	}

	private void initData()// 解析表情
	{
		Iterator<Entry<String, Integer>> iter = mFaceMap.entrySet().iterator();
		while (iter.hasNext()) 
		{
			 // Entries that resolve to 0 are dropped, so every later face moves down one index
			 // relative to its caption.
			 int mapId = getPngFace(iter.next());
			if(mapId != 0)
			{
				faceList.add(mapId);
			}
		}
	}
	
	
	/**
	 * Reads the string resource named by the entry's value and keeps the part between the last '/'
	 * and the last '.', so a/b/name.png gives name. It then reads the R.drawable field with that
	 * name by reflection. Any failure during the lookup is printed and leaves the result at 0.
	 */
	private int getPngFace(Entry<String, Integer> entry)
	{
		//获取当前图片名字字符串池中的value值
		String strName = mResources.getString(entry.getValue());
		//截取出真正的图片名字
		String newName = strName.substring(strName.lastIndexOf("/") + 1,strName.lastIndexOf("."));
		int ResId = 0;
		try {
			//R.class是记录一个应用程序中所有的资源管理信息，包括对字符串、图形、布局的管理。
			ResId = Integer .parseInt(R.drawable.class.getDeclaredField(newName).get(null).toString());
			//返回一个字段对象
			//调用的时候使用class的内部对象
			//访问被调用的对象中的XXX字段
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return ResId;
	}

	@Override
	public int getCount() {
		// NUM face cells plus one delete cell.
		return ChatManager.NUM +1;
	}

	@Override
	public Object getItem(int position) {
		// Page 2, position 3 maps to 2 × NUM + 3; an index past the end of faceList returns null.
		int index = ChatManager.NUM * currentPage + position;
		return index < faceList.size() ? faceList.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chat_face, null, false);
			viewHolder.faceIV = (ImageView) convertView.findViewById(R.id.face_iv);
			viewHolder.faceTv = (TextView) convertView.findViewById(R.id.face_tv);
			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The last cell of every page is the delete key, whatever the value of currentPage.
		if(position == ChatManager.NUM)
		{
			viewHolder.faceIV.setImageResource(R.drawable.emotion_del_selector);
			viewHolder.faceIV.setBackgroundDrawable(null);
			viewHolder.faceTv.setVisibility(View.GONE);
		}else
		{
			
			int newID = ChatManager.NUM * currentPage + position;
			int size = faceList.size();
			// A face is drawn only if both a drawable and a caption exist at this index.
			if(newID < faceTextData.length && newID < size)
			{
				viewHolder.faceIV.setImageResource(faceList.get(newID));
				viewHolder.faceTv.setVisibility(View.VISIBLE);
				viewHolder.faceTv.setText(faceTextData[newID]);
			}else
			{
				viewHolder.faceIV.setImageDrawable(null);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView faceIV;
		TextView faceTv;
	}
}
