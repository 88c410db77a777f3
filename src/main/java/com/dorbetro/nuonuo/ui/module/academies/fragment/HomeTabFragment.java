/*
 * Builds a screen of two app grids from a list of map configurations. It first shows a bundled
 * set, then a set fetched through the logic layer. initData reads the bundled configs, displays
 * them and sends a request. The response arrives as a message in handleStateMessage, which parses
 * it, saves the raw text, replaces the data and redisplays it. setData splits enabled entries into
 * a two-column top grid and a three-column bottom grid, creating adapters once per view and
 * notifying them after that. Pull-to-refresh repeats the request, and every end, error or time-out
 * message stops the spinner.
 */
package com.dorbetro.nuonuo.ui.module.academies.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.ui.module.academies.adapter.AppListBottomAdapter;
import com.dorbetro.nuonuo.ui.module.academies.adapter.AppListTopAdapter;
import com.dorbetro.nuonuo.ui.module.academies.inf.MyItemClickListener;
import com.dorbetro.nuonuo.ui.module.academies.model.MapConfig;
import com.dorbetro.nuonuo.ui.module.academies.widget.DividerGridItemDecoration;
import com.dorbetro.nuonuo.utils.AppUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rvAppListTop;
    private RecyclerView rvAppListBottom;

    /**
     * The adapters hold mTopConfigs and mBottomConfigs directly. These two lists are only cleared
     * and refilled, never reassigned, which is why notifyDataSetChanged shows the new content.
     */
    private List<MapConfig> datas = new ArrayList<MapConfig>();
    private List<MapConfig> mTopConfigs = new ArrayList<MapConfig>();
    private List<MapConfig> mBottomConfigs = new ArrayList<MapConfig>();

    private AppUtil mAppUtil;
    private AppListTopAdapter mTopAdapter;
    private AppListBottomAdapter mBottomAdapter;

    private View view;
    private SwipeRefreshLayout refreshLayout;

    private Dialog dialog;
    private IOtherModuleLogic logic;
    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            // map config loaded
            case OtherMessageType.getNewMapConfig_end:
                ResultItem result = null;
                try {
                    // message.obj is turned into text and parsed as a JSON object. If parsing
                    // fails, result stays null, the old data stays on screen and only the spinner
                    // is stopped.
                    JSONObject obj = new JSONObject(message.obj.toString());
                    result = new ResultItem(obj);
                } catch (JSONException e) {
                    LogUtil.e("getMapConfigs json数据解析异常 ==> " + e.getMessage());
                }
                // The raw response is stored only when it parsed as JSON.
                if (result != null) {
                    PlatformConfig.setValue("NewMapConfig", message.obj.toString());
                    List<ResultItem> items = result.getItems("data");
                    // An empty or missing "data" list keeps the previous datas, and setData then
                    // just shows them again.
                    if (items != null && items.size() > 0) {
                        datas.clear();
                        for (ResultItem item : items) {
                            MapConfig config = new MapConfig(item);
                            datas.add(config);
                        }
                    }
                    setData();
                }
                refreshLayout.setRefreshing(false);
                break;
            // map config request failed
            case OtherMessageType.getNewMapConfig_error:
            case OtherMessageType.getNewMapConfig_time_out:
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        // initData and onRefresh both send their requests through this object.
        logic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_acdemies, container, false);
        // mContext must be set before initView, whose layout managers and divider use it. initView
        // must also run before initData, because setData reads the two RecyclerViews.
        mContext = getActivity();
        initView();
        initData();
        return view;
    }

    private void initView() {
         refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#51AF49"));
        refreshLayout.setOnRefreshListener(this);
        rvAppListTop = (RecyclerView) view.findViewById(R.id.rv_app_list_top);
        rvAppListBottom = (RecyclerView) view.findViewById(R.id.rv_app_list_bottom);
        rvAppListTop.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvAppListBottom.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Only the top grid gets dividers.
        rvAppListTop.addItemDecoration(new DividerGridItemDecoration(mContext));
    }

    private void startLoadData() {
        logic.getNewMapConfig();
    }

    private void initData() {
        mAppUtil = new AppUtil(mContext);
        // datas is replaced here by a new list built from the bundled JSON, so whatever the field
        // held before is dropped.
        datas = MapConfig.getMapConfigs(MapConfig.getJsonData());
        setData();
        // The result comes back later through handleStateMessage; until then the bundled configs
        // stay on screen.
        logic.getNewMapConfig();
    }

    private void setData() {
        // Null or empty data leaves both lists and both adapters untouched.
        if (datas != null && datas.size() > 0) {
            mTopConfigs.clear();
            mBottomConfigs.clear();
            for (int i = 0; i < datas.size(); i++) {
                MapConfig config = datas.get(i);
                // Only entries with enable equal to 1 are shown. Type 1 goes to the top grid, type
                // 2 to the bottom grid, and any other type is dropped. For example, entries
                // (enable 1, type 1), (enable 0, type 2) and (enable 1, type 2) give one top item
                // and one bottom item.
                if (config.enable == 1) {
                    if (config.type == 1) {
                        mTopConfigs.add(config);
                    } else if (config.type == 2) {
                        mBottomConfigs.add(config);
                    }
                }
            }
            LogUtil.d(TAG, "notifyDataSetChanged -->" + (mTopConfigs != null ? mTopConfigs.size() : 0));
            // Adapters are created on the first non-empty data for each new view. Later calls
            // only notify them.
            if (mTopAdapter == null || rvAppListTop.getAdapter() == null) {
                rvAppListTop.setAdapter(mTopAdapter =new AppListTopAdapter(mContext, mTopConfigs));
            } else {
                mTopAdapter.notifyDataSetChanged();
            }

            if (mBottomAdapter == null || rvAppListBottom.getAdapter() == null) {
                rvAppListBottom.setAdapter(mBottomAdapter = new AppListBottomAdapter(mContext, mBottomConfigs));
            } else {
                mBottomAdapter.notifyDataSetChanged();
            }
            // The click position indexes mTopConfigs and mBottomConfigs as they are at click time, so
            // it matches what the adapter last bound.
            mTopAdapter.setOnItemClickListener(new MyItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mAppUtil.openApk(mTopConfigs.get(position));
                }
            });
            mBottomAdapter.setOnItemClickListener(new MyItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mAppUtil.openApk(mBottomConfigs.get(position));
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Sends the same request as initData. The spinner stays until the handler gets an end,
        // error or time-out message.
        logic.getNewMapConfig();

    }
}
