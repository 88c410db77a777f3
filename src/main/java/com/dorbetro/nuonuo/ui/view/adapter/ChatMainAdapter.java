/*
 * Binds a list of chat MessageItem objects to ListView rows and picks a row layout from two
 * things: whether the message is incoming (isComMeg) or the local user's, and its message type.
 * getItemViewType maps each item to a view-type constant. getView inflates the matching layout
 * when no recycled row is given, caches the child views in a holder set as the row's tag, and then
 * dispatches on the message type to a handle method that fills that holder. Every handle method
 * except the status one first calls handleBaseMessage, which sets the sender label and asks
 * MessageDao whether to show a timestamp, saving shown timestamps so later rows measure against
 * them. Click listeners attached on each bind open profile, image, location or resource screens,
 * or play voice clips through SoundUtil.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.manager.ChatManager;
import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.model.VoiceClick;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.DetailedInfoUI;
import com.dorbetro.nuonuo.ui.module.chat.activity.MessageSpaceImageDetailActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyLocActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyResDetailActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.SearchResultActivity;
import com.dorbetro.nuonuo.ui.view.GifTextView;
import com.dorbetro.nuonuo.utils.ImageCache;
import com.dorbetro.nuonuo.utils.MessageBitmapCache;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.dorbetro.nuonuo.utils.Util;
import com.brireza.utils.BeanUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * 特别注意：设置setTag(holder)
 */
public class ChatMainAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources and start activities; the image click also casts it to
     * Activity, so it must be an Activity for that path.
     */
    private Context mContext;
    /**
     * Held by reference as passed in, not copied, so updateMsg appends to the caller's own list.
     */
    private List<MessageItem> mMsgList;
    private LayoutInflater mInflater;
    /**
     * View-type ids returned by getItemViewType: 0 to 6 and 16 to 21, with MINE and OTHER variants
     * for each content kind and one shared status id. getViewTypeCount must stay larger than the
     * highest of these.
     */
    private static final int MESSAGE_TYPE_MINE_TEXT = 0;
    private static final int MESSAGE_TYPE_MINE_IMAGE = 1;
    private static final int MESSAGE_TYPE_MINE_AUDIO = 2;
    private static final int MESSAGE_TYPE_OTHER_TEXT = 3;
    private static final int MESSAGE_TYPE_OTHER_IMAGE = 4;
    private static final int MESSAGE_TYPE_OTHER_AUDIO = 5;
    private static final int MESSAGE_PERSON_STATUS_MSG = 6;
    private static final int MESSAGE_TYPE_MINE_LOCATION = 16;
    private static final int MESSAGE_TYPE_MINE_COLLECT = 17;
    private static final int MESSAGE_TYPE_MINE_CARD = 18;
    private static final int MESSAGE_TYPE_OTHER_LOCATION = 19;
    private static final int MESSAGE_TYPE_OTHER_COLLECT = 20;
    private static final int MESSAGE_TYPE_OTHER_CARD = 21;
    /**
     * Conversation id; when non-null the head click looks the sender up as a member of this group,
     * and when null it opens a plain profile by id.
     */
    private String chatId;
    /**
     * Returned by getItemViewType for null items, out-of-range positions, unknown message types or
     * any exception; getView has no case for it and returns an empty View.
     */
    private static final int MESSAGE_TYPE_INVALID = -1;
    /**
     * One more than the highest id (21), so every constant above fits; ids 7 to 15 are never
     * returned.
     */
    private static final int MESSAGE_VIEW_TYPE_COUNT = 22;
    /**
     * Largest gap between a message's getTime and the last stamped time before handleBaseMessage
     * shows a new timestamp.
     */
    private static final long SHOW_INTERVAL_TIME = 60000;
    /**
     * Matches a '[' then one or more non-whitespace characters, lazily, then ']'; group 0 keeps
     * the brackets, which is the key form looked up in the face map. The lazy quantifier makes
     * "[a][b]" yield two matches instead of one.
     */
    private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * Shared instance from SoundUtil.getInstance(), used by the voice row click to play a clip
     * into that row's msg view.
     */
    private SoundUtil mSoundUtil;

    /**
     * Stores the list and chat id as given; a null list makes getCount report zero rows.
     */
    public ChatMainAdapter(Context context, List<MessageItem> msgList, String chatId) {
        mContext = context;
        this.chatId = chatId;
        mMsgList = msgList;
        mInflater = LayoutInflater.from(context);
        mSoundUtil = SoundUtil.getInstance();
    }

    /**
     * Swaps in the new list and refreshes only when a list is already held; with a null current
     * list the call changes nothing.
     */
    public void setMsgList(List<MessageItem> msgList) {
        if (mMsgList != null) {
            mMsgList = msgList;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in place to the held list and redraws; it does nothing while the list is null.
     */
    public void updateMsg(MessageItem msg) {
        if (mMsgList != null) {
            mMsgList.add(msg);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView asks for no views.
        return mMsgList == null ? 0 : mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        // Passes position straight to List.get, so an out-of-range position throws from the list
        // rather than returning null.
        return mMsgList == null ? null : mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever items are inserted before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is computed before inflation so the switch below can pick the layout and holder
        // class that match this row.
        int type = getItemViewType(position);
        MessageHolderBase holder;
        // First-time path: inflate the layout for this view type, set the new holder as the row
        // tag, and look up its child views once. A type with no case, such as
        // MESSAGE_TYPE_INVALID, leaves convertView null.
        if (convertView == null && mInflater != null) {
            holder = new MessageHolderBase();
            switch (type) {
                case MESSAGE_TYPE_MINE_TEXT:
                    convertView = mInflater.inflate(R.layout.chat_mine_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_IMAGE:
                    convertView = mInflater.inflate(R.layout.chat_mine_image_message_item,
                            parent, false);
                    holder = new ImageMessageHolder();
                    convertView.setTag(holder);
                    fillImageMessageHolder((ImageMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_AUDIO:
                    convertView = mInflater.inflate(R.layout.contact_chat_audio_message_item,
                            parent, false);
                    holder = new AudioMessageHolder();
                    convertView.setTag(holder);
                    fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_TEXT:
                    convertView = mInflater.inflate(R.layout.contact_chat_other_text_message_item,
                            parent, false);
                    holder = new TextMessageHolder();
                    convertView.setTag(holder);
                    fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    ((TextMessageHolder) holder).name.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_TYPE_OTHER_IMAGE:
                    convertView = mInflater.inflate(R.layout.chat_other_image_message_item, parent,
                            false);
                    holder = new ImageMessageHolder();
                    convertView.setTag(holder);
                    fillImageMessageHolder((ImageMessageHolder) holder, convertView);
                    ((ImageMessageHolder) holder).name.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_TYPE_OTHER_AUDIO:
                    convertView = mInflater.inflate(R.layout.contact_chat_other_audio_message_item,
                            parent, false);
                    holder = new AudioMessageHolder();
                    convertView.setTag(holder);
                    fillAudioMessageHolder((AudioMessageHolder) holder, convertView);
                    ((AudioMessageHolder) holder).name.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_PERSON_STATUS_MSG:
                    convertView = mInflater.inflate(R.layout.group_preson_status_msg, parent,
                            false);
                    holder = new GroupPersonStatus();
                    convertView.setTag(holder);
                    fillGroupPersonStatus((GroupPersonStatus) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_LOCATION:
                    convertView = mInflater.inflate(R.layout.chat_mine_location_message_item, parent, false);
                    holder = new LocationMessageHolder();
                    convertView.setTag(holder);
                    fillLocationMessageHolder((LocationMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_COLLECT:
                    convertView = mInflater.inflate(R.layout.chat_mine_collect_message_item, parent, false);
                    holder = new CollectMessageHolder();
                    convertView.setTag(holder);
                    fillCollectMessageHolder((CollectMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_MINE_CARD:
                    convertView = mInflater.inflate(R.layout.chat_mine_card_message_item, parent, false);
                    holder = new CardMessageHolder();
                    convertView.setTag(holder);
                    fillCardMessageHolder((CardMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_LOCATION:
                    convertView = mInflater.inflate(R.layout.chat_other_location_message_item, parent, false);
                    holder = new LocationMessageHolder();
                    convertView.setTag(holder);
                    fillLocationMessageHolder((LocationMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_COLLECT:
                    convertView = mInflater.inflate(R.layout.chat_other_collect_message_item, parent, false);
                    holder = new CollectMessageHolder();
                    convertView.setTag(holder);
                    fillCollectMessageHolder((CollectMessageHolder) holder, convertView);
                    break;
                case MESSAGE_TYPE_OTHER_CARD:
                    convertView = mInflater.inflate(R.layout.chat_other_card_message_item, parent, false);
                    holder = new CardMessageHolder();
                    convertView.setTag(holder);
                    fillCardMessageHolder((CardMessageHolder) holder, convertView);
                    break;
            }
        } else {
            // Recycled path. ListView hands back only rows of the same view type, so the tag is
            // the holder created for this layout and the casts below still fit.
            holder = (MessageHolderBase) convertView.getTag();
        }
        // Reached when no case inflated a layout, such as for MESSAGE_TYPE_INVALID; an empty View
        // keeps the list from receiving null.
        if (convertView == null) {
            return new View(mContext);
        }
        final MessageItem mItem = mMsgList.get(position);
        if (mItem != null) {
            int msgType = mItem.getMsgType();
            // Each cast below assumes the holder was built for the same message type, which holds
            // only while these branches and getItemViewType stay aligned; otherwise a
            // ClassCastException is thrown.
            if (msgType == MessageItem.MESSAGE_TYPE_TEXT) {
                // 文字消息
                handleTextMessage((TextMessageHolder) holder, mItem);
                // 图片消息
            } else if (msgType == MessageItem.MESSAGE_TYPE_IMG) {
                handleImageMessage((ImageMessageHolder) holder, mItem);
                // 语音消息
            } else if (msgType == MessageItem.MESSAGE_TYPE_RECORD) {
                handleAudioMessage((AudioMessageHolder) holder, mItem);
            } else if(msgType == MessageItem.MESSAGE_PERSON_STATUS_MSG) {
                handlerGroupPersonStatus((GroupPersonStatus) holder, mItem);
                // Status rows return here, so they get no head image, no name override and no head
                // click listener.
                return convertView;
            } else if (msgType == MessageItem.MESSAGE_TYPE_LOCATION) {
                // 位置分享
                handlerLocationMessage((LocationMessageHolder) holder, mItem, parent);
            } else if (msgType == MessageItem.MESSAGE_TYPE_COLLECT) {
                // 资源分享
                handlerCollectMessage((CollectMessageHolder) holder, mItem, parent);
            } else if (msgType == MessageItem.MESSAGE_TYPE_CARD) {
                // 名片分享
                handlerCardMessage((CardMessageHolder) holder, mItem, parent);
            }
        }
        // The head image is set only when getHeadImg is non-null. Incoming rows load the URL that
        // ImageCache maps to the sender id, while the local user's rows use the local profile
        // photo and name, replacing the label that handleBaseMessage set.
        if (mItem != null && mItem.getHeadImg() != null) {
            String headUrl = "";
            if (mItem.isComMeg()) {
                headUrl = ImageCache.getImageUrlById(mItem.getId());
            } else {
                // 自己
                holder.name.setText(BasicActivity.localUser.name);
                headUrl = BasicActivity.localUser.userPhoto;
            }
            NuoApplication.imageLoader.displayImage(headUrl, holder.head, NuoApplication.iconOptions);
        }
        // A new listener is attached on every bind, replacing the recycled row's listener. It
        // reads the item again by position at click time instead of using the one bound here.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgList != null){
                    MessageItem mItem = mMsgList.get(position);
                    if (mItem != null) {
                        String userId = mItem.getId();
                        // A non-null chatId takes the group branch, which resolves the sender by
                        // membership in that group; otherwise the private-chat branch opens the
                        // profile by id.
                        if (chatId != null){
                            if (userId != null) {
                                Intent intent = new Intent();
                                // Senders found in the local UserDao open the detail screen with
                                // the group and member ids. Others are loaded from MembersDao and
                                // open the search-result screen with the User object as a
                                // Serializable extra, and only when its HNNO is non-null.
                                boolean isFriend = UserDao.getInstanceDao().isExist(userId);
                                if (isFriend) {
                                    intent.setClass(mContext, DetailedInfoUI.class);
                                    intent.putExtra("group_id", chatId);
                                    intent.putExtra("member_hnno", userId);
                                    intent.putExtra("isHead",true);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context
                                    // that may not be an Activity; each launch in this adapter
                                    // sets it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } else {
                                    User user = MembersDao.getInstanceDao().getMemberById(chatId, userId);
                                    if (user.HNNO != null) {
                                        intent.setClass(mContext, SearchResultActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("user", user);
                                        intent.putExtras(mBundle);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }else{
                            // In a private chat an incoming message opens the sender's profile,
                            // and one of the local user's messages opens the local user's own
                            // profile.
                            String userHnno = "";
                            if (mItem.isComMeg()) {
                                userHnno = mItem.getId();
                            } else{
                                userHnno = BasicActivity.localUser.HNNO;
                            }
                            if (userHnno != null) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, DetailedInfoUI.class);
                                intent.putExtra("user_hnno", userHnno);
                                intent.putExtra("isHead",true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    // 处理位置分享消息
    private void handlerLocationMessage(final LocationMessageHolder holder, MessageItem mItem, ViewGroup parent) {
        // handleBaseMessage sets the remark-based label and timestamp first; the next line then
        // replaces the label with the item's own name.
        handleBaseMessage(holder, mItem);
        holder.name.setText(mItem.getName());
        if (mItem.getMessage() != null) {
            // The map snapshot bitmap is looked up in MessageBitmapCache using the message text as
            // the key. A cache miss sets a null bitmap, which clears any image left from a
            // recycled row.
            Bitmap bitmap = MessageBitmapCache.getInstance().get(mItem.getMessage());
            holder.iv_map.setImageBitmap(bitmap);
        }
        String jsonStr = mItem.getJsonContent();
        String locationName = "";
        String locationAddress = "";
        String locationLog = "";
        String locationLad = "";
        // Fields are read one at a time. If a JSONException is raised, those read before it keep
        // their values and the rest stay empty strings, so the row still renders.
        try {
            JSONObject object = JSONObject.fromObject(jsonStr);
            locationName = object.getString("locationName");
            locationAddress = object.getString("locationAddress");
            locationLog = object.getString("locationLog");
            locationLad = object.getString("locationLad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tv_location1.setText(locationName);
        holder.tv_location2.setText(locationAddress);
        // Final copies let the anonymous click listener capture the parsed values; the listener
        // sends them on to MyLocActivity under the same key names.
        final String finalLocationLog = locationLog;
        final String finalLocationLad = locationLad;
        final String finalLocationAddress = locationAddress;
        final String finalLocationName = locationName;
        holder.rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyLocActivity.class);
                intent.putExtra("locationLog", finalLocationLog);
                intent.putExtra("locationLad", finalLocationLad);
                intent.putExtra("locationName", finalLocationName);
                intent.putExtra("locationAddress", finalLocationAddress);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    // 处理资源分享消息
    private void handlerCollectMessage(final CollectMessageHolder holder, MessageItem mItem, ViewGroup parent) {
        // Reads the shared resource's fields from the item's JSON content the same way as the
        // location row, with fields left empty after a JSONException.
        handleBaseMessage(holder, mItem);
        holder.name.setText(mItem.getName());
        String jsonStr = mItem.getJsonContent();
        String name = "";
        String img = "";
        String author = "";
        String price = "";
        String area = "";
        String schoolName = "";
        String buynum = "";
        String productid = "";
        try {
            JSONObject object = JSONObject.fromObject(jsonStr);
            name = object.getString("name");
            img = object.getString("img");
            author = object.getString("author");
            price = object.getString("price");
            area = object.getString("area");
            schoolName = object.getString("schoolName");
            buynum = object.getString("buynum");
            productid = object.getString("productid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NuoApplication.imageLoader.displayImage(img, holder.collect_icon, NuoApplication.options);
        holder.collect_title.setText(name);
        holder.collect_author.setText(author);
        holder.collect_much.setText(price);
        CityDao addressDao = CityDao.getInstanceDao();
        // The area code is turned into a city name through CityDao and joined to the school name
        // with a hyphen, e.g. the city name from getCitys(area) plus "-" plus schoolName.
        holder.collect_school.setText(addressDao.getCitys(area) + "-" + schoolName);
        // The buyer count is shown as the raw string followed by the "人购买" suffix, e.g. "12"
        // becomes "12人购买".
        holder.collect_buy_num.setText(buynum + "人购买");
        final String finalProductid = productid;
        final String finalName = name;
        final String finalSchoolName = schoolName;
        final String finalAuthor = author;
        final String finalBuynum = buynum;
        final String finalPrice = price;
        // The product id and display fields are passed to MyResDetailActivity under the keys that
        // screen reads, including "shcool" for the school name.
        holder.rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyResDetailActivity.class);
                intent.putExtra("id", finalProductid);
                intent.putExtra("name", finalName);
                intent.putExtra("shcool", finalSchoolName);
                intent.putExtra("author", finalAuthor);
                intent.putExtra("count", finalBuynum);
                intent.putExtra("price", finalPrice);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    // 处理名片分享消息
    private void handlerCardMessage(final CardMessageHolder holder, MessageItem mItem, ViewGroup parent) {
        // The card's userHNNO value is shown as its description line and also serves as the id the
        // click handler looks up.
        handleBaseMessage(holder, mItem);
        holder.name.setText(mItem.getName());
        String jsonStr = mItem.getJsonContent();
        String cName = "";
        String cIcon = "";
        String cDes = "";
        try {
            JSONObject object = JSONObject.fromObject(jsonStr);
            cName = object.getString("userName");
            cDes = object.getString("userHNNO");
            cIcon = object.getString("userPhoto");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.card_name.setText(cName);
        holder.card_des.setText(cDes);
        NuoApplication.imageLoader.displayImage(cIcon, holder.card_icon, NuoApplication.options);
        final String hnnoId = cDes;
        holder.rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Known contacts open the local detail screen. Anyone else opens the search-result
                // screen, which always receives user_hnno and also gets the group member's User
                // object when this is a group chat and that member has a non-empty HNNO.
                boolean isFriend = UserDao.getInstanceDao().isExist(hnnoId);
                if (isFriend) {
                    // 查看本地信息
                    intent.setClass(mContext, DetailedInfoUI.class);
                    intent.putExtra("user_hnno", hnnoId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    // 查看网络信息
                    intent.setClass(mContext, SearchResultActivity.class);
                    if (!TextUtils.isEmpty(chatId)) {
                        // 群成员
                        User user = MembersDao.getInstanceDao().getMemberById(chatId, hnnoId);
                        if (BeanUtils.isNotEmpty(user) && !TextUtils.isEmpty(user.HNNO)){
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("user", user);
                            intent.putExtras(mBundle);
                        }
                    }
                    intent.putExtra("user_hnno", hnnoId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void handleTextMessage(TextMessageHolder holder, MessageItem mItem) {
        handleBaseMessage(holder, mItem);
        holder.name.setText(mItem.getName());
        // A space is appended before emotion conversion, so the string passed in never ends with
        // ']' and the bracket-padding branch in convertNormalStringToSpannableString does not
        // apply to this caller.
        holder.msg.insertGif(convertNormalStringToSpannableString(mItem.getMessage() + " "));
        // An empty message id marks a message without a server id, so the failure marker is shown;
        // image and audio rows use the same rule.
        if (!TextUtils.isEmpty(mItem.getMsgId())) {
            holder.fail_waring.setVisibility(View.GONE);
        } else {
            holder.fail_waring.setVisibility(View.VISIBLE);
        }

    }

    private void handleImageMessage(final ImageMessageHolder holder, final MessageItem mItem) {
        handleBaseMessage(holder, mItem);
        holder.name.setText(mItem.getName());
        if (!TextUtils.isEmpty(mItem.getMsgId())) {
            holder.fail_waring.setVisibility(View.GONE);
        } else {
            holder.fail_waring.setVisibility(View.VISIBLE);
        }
        // The image and its click listener are cleared first because rows are recycled; without
        // this, a cache miss would leave the previous message's picture and click target on this
        // row.
        holder.ivPhoto.setImageDrawable(null);
        holder.ivPhoto.setOnClickListener(null);
        if (mItem.getMessage() != null) {
            // 获取缓存
            Bitmap bitmap = MessageBitmapCache.getInstance().get(mItem.getMessage());
            // When the bitmap is missing from the cache the row stays blank and cannot be tapped.
            if (bitmap != null) {
                {
                    // 按最大空间逐步减半宽高
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // 图片允许最大空间大小
                    int maxWidth = 360;
                    int maxHeight = 640;
                    while (maxWidth < bitmapWidth || maxHeight < bitmapHeight) {
                        bitmapWidth = (bitmapWidth / 2);
                        bitmapHeight = (bitmapHeight / 2);
                    }
                    holder.ivPhoto.setImageBitmap(bitmap);
                    holder.ivPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ImageView imageView = holder.ivPhoto;
                            Intent intent = new Intent(mContext,
                                    MessageSpaceImageDetailActivity.class);
                            intent.putExtra("url", mItem.getMessage());
                            // The thumbnail's on-screen position and size are passed along,
                            // together with the message text as the url, for the detail screen to
                            // use.
                            int[] location = new int[2];
                            imageView.getLocationOnScreen(location);
                            intent.putExtra("locationX", location[0]);
                            intent.putExtra("locationY", location[1]);
                            intent.putExtra("width", imageView.getWidth());
                            intent.putExtra("height", imageView.getHeight());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // After launch the default transition is replaced with none, which
                            // needs mContext to be an Activity, because the cast throws otherwise.
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(0, 0);
                        }
                    });
                }
            }

        }
    }

    private void handlerGroupPersonStatus(GroupPersonStatus holder, MessageItem messageItem) {
        // Status rows show only the message text; the sender label and timestamp are not set here.
        holder.group_person_status_msg.setText(messageItem.getMessage());
    }

    private void handleAudioMessage(final AudioMessageHolder holder, final MessageItem mItem) {

        handleBaseMessage(holder, mItem);
        holder.name.setText(mItem.getName());
        if (!TextUtils.isEmpty(mItem.getMsgId())) {
            holder.fail_waring.setVisibility(View.GONE);
        } else {
            holder.fail_waring.setVisibility(View.VISIBLE);
        }
        // The bubble width grows with the clip length. For example, a 10-second clip gives 90 + 10
        // × 13 = 220, and from 29 seconds on the value (90 + 29 × 13 = 467) is capped at 460; the
        // height is fixed at 80. Both are pixel values.
        ViewGroup.LayoutParams lp = holder.rlMessage.getLayoutParams();
        lp = holder.rlMessage.getLayoutParams();
        int value = 90 + mItem.getVoiceTime() * 13;
        if (value > 460) {
            value = 460;
        }
        lp.width = value;
        lp.height = 80;
        holder.rlMessage.setLayoutParams(lp);
        if (!TextUtils.isEmpty(mItem.getMsgId())) {
            // The unread dot is hidden when MessageDao records the message as clicked or when its
            // id is all digits. Messages with an empty id never show the dot.
            boolean hasVoiceClick = MessageDao.getInstanceDao().isClick(mItem.getMsgId())
                    || (Util.isNumeric(mItem.getMsgId()));
            if (hasVoiceClick) {
                holder.unread_news.setVisibility(View.GONE);
            } else {
                holder.unread_news.setVisibility(View.VISIBLE);
            }
        } else {
            holder.unread_news.setVisibility(View.GONE);
        }

        // TimeUtil formats the voice duration and "s" is appended for the label.
        holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(mItem.getVoiceTime()) + "s");
        holder.rlMessage.setVisibility(View.VISIBLE);
        // 播放音频的处理事件
        holder.rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback only happens for MESSAGE_TYPE_RECORD, even though the listener is on
                // the shared rlMessage view.
                if (mItem.getMsgType() == MessageItem.MESSAGE_TYPE_RECORD) {
                    // 点击后变为已听状态
                    holder.unread_news.setVisibility(View.GONE);
                    // The listened state is saved as a VoiceClick with value "1" under the message
                    // id, so isClick reports it when the row is bound again. Messages without an
                    // id only hide the dot for this bind.
                    if (!TextUtils.isEmpty(mItem.getMsgId())) {
                        VoiceClick voiceClick = new VoiceClick(mItem.getMsgId(), "1");
                        MessageDao.getInstanceDao().addVoiceId(voiceClick);
                    }
                    // The clip is played from the message text, with the row's msg view passed to
                    // SoundUtil.
                    mSoundUtil.playRecorder(mContext, mItem.getMessage(), holder.msg);
                }

            }
        });
    }

    /**
     * Shared by every content row: sets the sender label, preferring the contact remark, and
     * decides whether a timestamp header is shown, keeping per-sender timestamp state in
     * MessageDao.
     */
    private void handleBaseMessage(MessageHolderBase holder, MessageItem mItem) {

        if (mItem != null) {
            String userHnno = mItem.getId();
            // The remark is looked up by the sender id; a null or empty remark falls back to the
            // item's name.
            String remark = UserDao.getInstanceDao().getRemarkById(userHnno);
            if (TextUtils.isEmpty(remark)) {
                remark = mItem.getName();
            }
            holder.name.setText(remark);

            MessageDao messageDao = MessageDao.getInstanceDao();
            // The last stamped time is kept per sender id. A value of 0 means nothing is stamped
            // yet, so this message gets a visible time and is saved as the new reference.
            Long msgTime = messageDao.getLastTime(mItem.getId());
            if (msgTime == 0) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimeUtil.getChatTime(mItem.getTime()));
                messageDao.saveHaveTimeMsg(mItem.getId(), String.valueOf(mItem.getTime()), mItem.getMsgId());
            } else {
                // Messages already saved as stamped show their time again on later binds, so a
                // recycled row stays the same on scroll.
                boolean isHaveTime = messageDao.isHaveTime(mItem.getId(), mItem.getMsgId());
                if (isHaveTime) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(TimeUtil.getChatTime(mItem.getTime()));
                } else {
                    // Otherwise the time is shown only when the gap exceeds SHOW_INTERVAL_TIME.
                    // For example, a last stamp of 1,000,000 and a message time of 1,070,000 give
                    // 70,000 > 60,000, so the time is shown and saved; a gap of 30,000 hides it.
                    long time = mItem.getTime() - msgTime;
                    if (time > SHOW_INTERVAL_TIME) {
                        holder.time.setVisibility(View.VISIBLE);
                        holder.time.setText(TimeUtil.getChatTime(mItem.getTime()));
                        messageDao.saveHaveTimeMsg(mItem.getId(), String.valueOf(mItem.getTime()), mItem.getMsgId());
                    } else {
                        holder.time.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Looks up the views that every row layout shares; each layout is expected to define these
     * ids, because holder.name and holder.head are used without null checks.
     */
    private void fillBaseMessageHolder(MessageHolderBase holder, View convertView) {
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.head = (ImageView) convertView.findViewById(R.id.icon);
        holder.time = (TextView) convertView.findViewById(R.id.datetime);
        holder.rlMessage = (LinearLayout) convertView.findViewById(R.id.relativeLayout1);
    }

    /**
     * Each fill method below runs once per inflated row, adding the type-specific views to the
     * shared ones so that binding does no further lookups.
     */
    private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
        holder.fail_waring = (ImageView) convertView.findViewById(R.id.fail_warning);
    }

    private void fillImageMessageHolder(ImageMessageHolder holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.fail_waring = (ImageView) convertView.findViewById(R.id.fail_warning);
    }

    private void fillAudioMessageHolder(AudioMessageHolder holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.voiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
        holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
        holder.unread_news = (ImageView) convertView.findViewById(R.id.unread_news);
        holder.fail_waring = (ImageView) convertView.findViewById(R.id.fail_warning);
    }

    private void fillGroupPersonStatus(GroupPersonStatus holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.group_person_status_msg = (TextView) convertView.findViewById(R.id.group_person_status_msg);
    }

    private void fillLocationMessageHolder(LocationMessageHolder holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.iv_map = (ImageView) convertView.findViewById(R.id.iv_map);
        holder.tv_location1 = (TextView) convertView.findViewById(R.id.tv_location1);
        holder.tv_location2 = (TextView) convertView.findViewById(R.id.tv_location2);
    }

    private void fillCollectMessageHolder(CollectMessageHolder holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.collect_icon = (ImageView) convertView.findViewById(R.id.collect_icon);
        holder.collect_title = (TextView) convertView.findViewById(R.id.collect_title);
        holder.collect_author = (TextView) convertView.findViewById(R.id.collect_author);
        holder.collect_much = (TextView) convertView.findViewById(R.id.collect_much);
        holder.collect_school = (TextView) convertView.findViewById(R.id.collect_school);
        holder.collect_buy_num = (TextView) convertView.findViewById(R.id.collect_buy_num);
    }

    private void fillCardMessageHolder(CardMessageHolder holder, View convertView) {
        fillBaseMessageHolder(holder, convertView);
        holder.ivphoto = (ImageView) convertView.findViewById(R.id.iv_chart_item_photo);
        holder.card_icon = (ImageView) convertView.findViewById(R.id.card_icon);
        holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
        holder.card_des = (TextView) convertView.findViewById(R.id.card_des);
    }

    // 将消息中的表情标记替换为对应的表情资源名
    private String convertNormalStringToSpannableString(String message) {
        String hackTxt;
        // A message that is exactly bracket-delimited gets a trailing space in the copy used for
        // matching; replacements are still applied to the original message.
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        // Each bracketed token found in the face map is replaced in the message by the bare
        // resource name that options derives; tokens not in the map stay as typed.
        Matcher matcher = EMOTION_URL.matcher(hackTxt);
        while (matcher.find()) {
            String faceKey = matcher.group(0);
            if (ChatManager.getInstance(mContext).getFaceMap().containsKey(faceKey)) {
                int resId = ChatManager.getInstance(mContext).getFaceMap().get(faceKey);
                String resName = mContext.getResources().getString(resId);
                CharSequence result = options(resName);
                // String.replace swaps every occurrence of the token, so a token repeated in the
                // message is fully converted on its first match.
                message = message.replace(faceKey, result);
            }
        }
        return message;
    }

    /**
     * Keeps the text after the last '/' minus its final four characters, e.g. "res/face/f001.png"
     * becomes "f001". With no '/', lastIndexOf gives -1 and the start is 0. The name needs at
     * least four characters after the last slash, or subSequence throws.
     */
    private CharSequence options(String resName) {
        int lastIndex = resName.lastIndexOf("/");
        CharSequence result = resName.subSequence(lastIndex + 1,
                resName.length() - 4);
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses an OTHER id for incoming messages and a MINE id for the local user's. A null
        // list throws inside the try and the catch turns it into MESSAGE_TYPE_INVALID, like any
        // other failure.
        try {
            if (position < mMsgList.size()) {
                MessageItem item = mMsgList.get(position);
                if (item != null) {
                    boolean isComMeg = item.isComMeg();
                    int msgType = item.getMsgType();
                    if (isComMeg) {
                        switch (msgType) {
                            case MessageItem.MESSAGE_TYPE_TEXT:
                                return MESSAGE_TYPE_OTHER_TEXT;
                            case MessageItem.MESSAGE_TYPE_IMG:
                                return MESSAGE_TYPE_OTHER_IMAGE;
                            case MessageItem.MESSAGE_TYPE_RECORD:
                                return MESSAGE_TYPE_OTHER_AUDIO;
                            // Status messages map to the same layout on both sides.
                            case MessageItem.MESSAGE_PERSON_STATUS_MSG:
                                return MESSAGE_PERSON_STATUS_MSG;
                            case MessageItem.MESSAGE_TYPE_LOCATION:
                                return MESSAGE_TYPE_OTHER_LOCATION;
                            case MessageItem.MESSAGE_TYPE_COLLECT:
                                return MESSAGE_TYPE_OTHER_COLLECT;
                            case MessageItem.MESSAGE_TYPE_CARD:
                                return MESSAGE_TYPE_OTHER_CARD;
                            default:
                                return MESSAGE_TYPE_INVALID;
                        }
                    } else {
                        switch (msgType) {
                            case MessageItem.MESSAGE_TYPE_TEXT:
                                return MESSAGE_TYPE_MINE_TEXT;
                            case MessageItem.MESSAGE_TYPE_IMG:
                                return MESSAGE_TYPE_MINE_IMAGE;
                            case MessageItem.MESSAGE_TYPE_RECORD:
                                return MESSAGE_TYPE_MINE_AUDIO;
                            case MessageItem.MESSAGE_PERSON_STATUS_MSG:
                                return MESSAGE_PERSON_STATUS_MSG;
                            case MessageItem.MESSAGE_TYPE_LOCATION:
                                return MESSAGE_TYPE_MINE_LOCATION;
                            case MessageItem.MESSAGE_TYPE_COLLECT:
                                return MESSAGE_TYPE_MINE_COLLECT;
                            case MessageItem.MESSAGE_TYPE_CARD:
                                return MESSAGE_TYPE_MINE_CARD;
                            default:
                                return MESSAGE_TYPE_INVALID;

                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return MESSAGE_TYPE_INVALID;
    }

    /**
     * ListView sizes its recycle pool from this count and expects each type id returned to be
     * below it.
     */
    @Override
    public int getViewTypeCount() {
        return MESSAGE_VIEW_TYPE_COUNT;
    }

    /**
     * Replaces the list unconditionally, even when the current one is null, unlike setMsgList.
     */
    public void refresh(List<MessageItem> msgList) {
        mMsgList = msgList;
        notifyDataSetChanged();
    }

    /**
     * Fields common to every row, filled by fillBaseMessageHolder and kept as the row tag so
     * recycled rows skip findViewById.
     */
    public static class MessageHolderBase {
        public TextView name;
        public ImageView head;
        public TextView time;
        public LinearLayout rlMessage;
    }

    /**
     * The msg view takes the emotion-converted text; fail_waring shows when the message has no id.
     */
    private static class TextMessageHolder extends MessageHolderBase {
        GifTextView msg;
        ImageView fail_waring;
    }

    private static class ImageMessageHolder extends MessageHolderBase {
        ImageView ivPhoto;
        ImageView fail_waring;
    }

    /**
     * Holds the duration label, the unread dot and the msg view that SoundUtil receives for
     * playback.
     */
    private static class AudioMessageHolder extends MessageHolderBase {
        TextView voiceTime;
        ImageView ivPhoto;
        GifTextView msg;
        ImageView unread_news;
        ImageView fail_waring;
    }

    private static class GroupPersonStatus extends MessageHolderBase {
        TextView group_person_status_msg;
    }

    /**
     * Map snapshot plus two text lines for the place name and address.
     */
    private static class LocationMessageHolder extends MessageHolderBase {
        ImageView ivphoto;
        ImageView iv_map;
        TextView tv_location1;
        TextView tv_location2;
    }

    /**
     * Views for the shared resource's cover, title, author, price, city-school line and buyer
     * count.
     */
    private static class CollectMessageHolder extends MessageHolderBase {
        ImageView ivphoto;
        ImageView collect_icon;
        TextView collect_title;
        TextView collect_author;
        TextView collect_much;
        TextView collect_school;
        TextView collect_buy_num;
    }

    /**
     * Views for the shared contact's photo, name and id line.
     */
    private static class CardMessageHolder extends MessageHolderBase {
        ImageView ivphoto;
        ImageView card_icon;
        TextView card_name;
        TextView card_des;
    }
}
