/*
 * Lets the user pick one grade from a list and hands the chosen code and name back to the calling
 * activity. initDatas parses the built-in JSON grade table and writes each entry through
 * ClassCodeDao. It then reads the stored list back into classCodeDatas, and only when that read
 * yields nothing does it ask otherModuleLogic for the list. That reply arrives in
 * handleStateMessage and is stored the same way. A tap records the row index in childId and
 * redraws the list; GradeAdapter copies the selected row's name and code while drawing it, and
 * onClick reads them when the title's right button is pressed.
 */
package com.dorbetro.nuonuo.ui.module.works.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.ClassCode;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectGradeActivity extends BasicActivity {
    private ExpandListView mListView;
    private GradeAdapter adapter;
    private ClassCodeDao dao;
    private String gradeName;
    private String code;
    private IOtherModuleLogic otherModuleLogic;
    /**
     * GradeAdapter reads this field directly for its count and rows, so whatever list the field
     * holds at draw time is what is shown; initDatas replaces the reference with the list the DAO
     * returns.
     */
    private List<ClassCode> classCodeDatas = new ArrayList<ClassCode>();
    /**
     * -1 means no row has been tapped yet; otherwise it is the list position of the last tapped
     * row, compared against each position in getView.
     */
    private int childId = -1;

    /**
     * Built-in grade table of twelve entries, each pairing a codeName with a code string;
     * initDatas reads only the "data" array, and the top-level "code" value is never read.
     */
    String jsonStr = "{\n" +
            "    \"data\": [\n" +
            "        {\n" +
            "            \"codeName\": \"一年级\",\n" +
            "            \"code\": \"101\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"二年级\",\n" +
            "            \"code\": \"102\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"三年级\",\n" +
            "            \"code\": \"103\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"四年级\",\n" +
            "            \"code\": \"104\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"五年级\",\n" +
            "            \"code\": \"105\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"六年级\",\n" +
            "            \"code\": \"106\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"七年级\",\n" +
            "            \"code\": \"201\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"八年级\",\n" +
            "            \"code\": \"202\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"九年级\",\n" +
            "            \"code\": \"203\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"高一\",\n" +
            "            \"code\": \"301\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"高二\",\n" +
            "            \"code\": \"302\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"codeName\": \"高三\",\n" +
            "            \"code\": \"303\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"code\": 200\n" +
            "}";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_grade);
        setTitleName("年级");
        setTitleRightName("确定");
        mListView = (ExpandListView) findViewById(R.id.lv_grade);
        // Null divider removes the separator lines between grade rows.
        mListView.setDivider(null);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();

        // An absent or empty "grade" extra falls back to the first name in jsonStr, so that row is
        // shown checked until the user taps another.
        gradeName = intent.getStringExtra("grade");
        if (TextUtils.isEmpty(gradeName)) {
            gradeName = "一年级";
        }

        // Each entry of jsonStr is passed to addClassCode on every start; what happens to entries
        // already stored is up to ClassCodeDao. A malformed entry ends the loop there, entries
        // added before it stay, and the exception is only printed.
        dao = ClassCodeDao.getInstanceDao();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObject = array.getJSONObject(i);
                String codeName = dataObject.getString("codeName");
                String code = dataObject.getString("code");
                ClassCode classCode = new ClassCode(codeName, code);
                dao.addClassCode(classCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        classCodeDatas.clear();
        // The DAO's list replaces the field, so the clear above affects only the old list; a null
        // or empty result sends control to the server request below.
        classCodeDatas = dao.getClassCode();

        // The adapter is only created when the local list has rows; otherwise the list stays
        // without an adapter until the server reply is handled.
        if (classCodeDatas != null && classCodeDatas.size() > 0) {
            adapter = new GradeAdapter(mContext);
            mListView.setAdapter(adapter);

        } else {
            //向服务端获取年级列表
            otherModuleLogic.getClassCode();
            showLoadingDialog();
        }
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored here; the selected row's name and code reach the
                // adapter when getView redraws that row after this notify.
                childId = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The dialog is dismissed for every message, including types not handled below.
        dismissDialog();
        switch (msg.what) {
            case OtherMessageType.getClassCode_end:
                DynaCommonResult result = (DynaCommonResult) msg.obj;
                List<ResultItem> items = result.data.getItems("data");
                // The list is emptied before refilling, so a reply with no "data" items leaves it
                // empty and no new adapter is created.
                classCodeDatas.clear();
                if (items != null) {
                    for (ResultItem item : items) {
                        ClassCode classCode = new ClassCode(item);
                        classCodeDatas.add(classCode);
                        // Each server entry is also stored through the DAO, so a later start finds
                        // the list locally and skips the request.
                        dao.addClassCode(classCode);
                    }
                }

                if (classCodeDatas != null && classCodeDatas.size() > 0) {
                    adapter = new GradeAdapter(mContext);
                    mListView.setAdapter(adapter);
                }
                // Also refreshes an adapter created earlier when this reply did not create a new
                // one.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            case OtherMessageType.getClassCode_time_out:
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
        }
    }

    @Override
    protected void initLogics() {
        otherModuleLogic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                ClickUtil.consecutiveClick();
                try {
                    // The adapter's name is only set once the tapped row has been drawn; until
                    // then gradeName keeps the incoming extra or its default.
                    if (!TextUtils.isEmpty(adapter.getCodeName())) {
                        gradeName = adapter.getCodeName();
                    }
                    code = adapter.getCode();
                    // With no tap, the code is looked up by name through the DAO; for example,
                    // with no extra passed, gradeName is "一年级" and code becomes whatever
                    // ClassCodeDao maps that name to.
                    if (TextUtils.isEmpty(adapter.getCode())) {
                        code = ClassCodeDao.getInstanceDao().getCodeByCodeName(gradeName);
                    }
                    // The caller receives the code under "result" and the grade name under
                    // "result2".
                    if (StringUtils.isNotEmpty(gradeName)) {
                        Intent i = new Intent();
                        i.putExtra("result", code);
                        i.putExtra("result2", gradeName);
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        ToastUtil.showToast(mContext, "请选择年级");
                    }
                } catch (Exception e) {
                    // Any exception in this block is printed, and the activity is then neither
                    // given a result nor finished.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Draws classCodeDatas with one checkbox per row and holds the name and code of the row drawn
     * as selected, for onClick to read.
     */
    private class GradeAdapter extends BaseAdapter {
        private Context mContext;
        private String codeName;
        private String code;
        /**
         * Overwritten on each getView call; only codeName and code carry the selection between
         * calls.
         */
        private ClassCode classCode;

        GradeAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return classCodeDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return classCodeDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, matching the position stored in childId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int index = position;
            ViewHolder holder;
            // Rows are inflated once and then recycled; the ViewHolder stored as the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_grade, parent, false);
                holder = new ViewHolder();

                holder.groupChild = (LinearLayout) convertView.findViewById(R.id.ll_group_child);

                holder.gradeName = (TextView) convertView.findViewById(R.id.tv_grade_name);

                holder.gradeCode = (TextView) convertView.findViewById(R.id.tv_grade_code);

                holder.isAgree = (CheckBox) convertView.findViewById(R.id.rb_is_agree);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            classCode = classCodeDatas.get(index);

            if (classCode != null) {
                holder.gradeName.setText(classCode.codeName);
                holder.gradeCode.setText(classCode.code);

                // The box cannot be toggled by the user; its checked state is set only here, from
                // childId or gradeName.
                holder.isAgree.setEnabled(false);

                // The tapped row, when drawn, copies its name and code into the adapter fields, so
                // getCodeName and getCode stay null until that row has been drawn at least once.
                if (childId == index) {
                    holder.isAgree.setChecked(true);
                    codeName = classCode.codeName;
                    code = classCode.code;

                } else {
                    holder.isAgree.setChecked(false);
                }
                // Before any selection, check the grade passed in by the caller
                if (childId == -1) {
                    // Matching is exact string equality on the name; for example, a "grade" extra
                    // of "高一" checks the row whose code is "301".
                    if (gradeName.equals(classCode.codeName)) {
                        holder.isAgree.setChecked(true);
                    } else {
                        holder.isAgree.setChecked(false);
                    }
                }
            }

            return convertView;
        }

        /**
         * Returns null until the tapped row has been drawn.
         */
        public String getCodeName() {
            return codeName;
        }

        public String getCode() {
            return code;
        }

        class ViewHolder {
            LinearLayout groupChild;
            TextView gradeName;
            TextView gradeCode;
            CheckBox isAgree;
        }
    }
}
