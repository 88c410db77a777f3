/*
 * Shows an answer sheet for a question set passed in the intent, and lets the user submit it after
 * a confirmation prompt. The "displayType" extra selects one of three flows; each flow takes its
 * id from the QuestionsController singleton and gets its own submit label. Confirming calls the
 * matching logic's finish method and shows a loading dialog. The reply arrives later through
 * handleStateMessage, which can forward the same question set to QuestionsResultActivity and close
 * this screen. The static callback has to be set through setCallBack before initDatas runs,
 * because that is where the adapter receives it.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.PracticeMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.WorksMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.actions.adapter.QuestionsResultAdapter;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsUtil;
import com.dorbetro.nuonuo.ui.module.actions.inf.QuestionsFragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;

import java.util.List;

/**
 * 
 * @ClassName: QuestionsCardActivity
 * @Description: 答题板
 * 
 */
public class QuestionsCardActivity extends BasicActivity {


	private GridView gv_answer_sheet;
	private Button btn_submit;
	private AlertDialog dialog;
	private QuestionsResultAdapter answerResultsAdapter;
	private List<Questions> questions;
	private ActionsQuestions actionsQuestions;
	/**
	 * Static, so one value is shared by every instance and stays until setCallBack is called
	 * again; it is read only when initDatas builds the grid adapter.
	 */
	private static QuestionsFragmentCallBacks questionFragmentCallBacks;
	private QuestionsUtil dao;
	private String actionId,practiceId,workId;
	/**
	 * Set only by the teacher-end message, before the result screen starts; that screen uses it to
	 * choose its end-state text.
	 */
	private boolean isTeacherEnd;
	/**
	 * The "displayType" extra, defaulting to 1: 1 selects the actions flow, 2 practice and 3 work;
	 * any other value leaves all three ids null and makes the confirm button do nothing.
	 */
	private int type;
	
	private IActionsLogic iActionsLogic;
	private IPracticetLogic iPracticetLogic;
	private IWorksModuleLogic iWorksModuleLogic;

	/**
	 * 
	 * @Title: setCallBack
	 * @Description:设置回调
	 * @param questionFragmentCallBacks
	 * @return void
	 */
	public static void setCallBack(QuestionsFragmentCallBacks questionFragmentCallBacks) {
		QuestionsCardActivity.questionFragmentCallBacks = questionFragmentCallBacks;
	}


	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// dismissDialog runs for every message before its type is checked, including types this
		// switch ignores.
		dismissDialog();
		switch (message.what) {
		// Work and practice submit failures share this branch; the sheet stays open so the user
		// can press submit again.
		case WorksMessageType.FINISHWORK_ERROR:
		case PracticeMessageType.finishPractice_error:
			showLoadingDialogFail("提交失败，请再次提交");
			break;
		// All three success messages take the same path: a success notice, then the result screen.
		case WorksMessageType.FINISHWORK_END:
		case ActionsMessageType.finsihQuestion_end:
		case PracticeMessageType.finishPractice_end:
			showLoadingDialogSuccess("提交成功");
			goQuestionsResultActivity();
			break;
			
		// A time-out still goes to the result screen, but without the success notice.
		case ActionsMessageType.finsihQuestion_time_out:
			goQuestionsResultActivity();
			break;
			
			case ActionsMessageType.finsihQuestion_error:
			// message.obj is expected to be a DynaCommonResult whose data holds an int "code"; a
			// failed cast or a missing key ends in the catch, which only prints the trace and
			// leaves the screen unchanged.
			try {
			DynaCommonResult result = (DynaCommonResult) message.obj;
			int code=result.data.getInt("code");
			// Per the toast texts, 1000501 means answering has already ended and 1000502 means the
			// set was already handed in; both still open the result screen, and any other code
			// shows a failure dialog.
			if(1000501 ==code){
				ToastUtil.showToast(mContext, "答题已结束！");
				goQuestionsResultActivity();
			}else if(1000502 ==code){
				ToastUtil.showToast(mContext, "答题已交卷！");
				goQuestionsResultActivity();
			}else{
				showLoadingDialogFail("提交失败！");
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 587202565:
			finish();
			break;
		// Handled only in flow 1. isTeacherEnd must be set before goQuestionsResultActivity,
		// because that method copies it into the intent.
		case 587202567:
			if(1 == type){
				MessageCenter.getInstance().sendEmptyMessage(587202566);
				isTeacherEnd=true;
				goQuestionsResultActivity();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initLogics() {
		iActionsLogic=LogicFactory.getLogicByClass(IActionsLogic.class);
		iPracticetLogic=LogicFactory.getLogicByClass(IPracticetLogic.class);
		iWorksModuleLogic=LogicFactory.getLogicByClass(IWorksModuleLogic.class); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		//设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_answer_sheet);
		setTitleName("答题卡");
		gv_answer_sheet = (GridView) findViewById(R.id.gv_answer_sheet);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);

	}

	@Override
	protected void initDatas() {
		
		
		
		Intent intent=getIntent();
		type = intent.getIntExtra("displayType", 1);
		
		switch (type) {
		case 1:
			actionId = QuestionsController.getInstance().getActionsId();
			btn_submit.setText("交卷");
			break;
		case 2:
			practiceId=QuestionsController.getInstance().getPracticeId();
			btn_submit.setText("提交练习");
			break;
		case 3:
			workId=QuestionsController.getInstance().getWorkId();
			btn_submit.setText("提交作业");
			break;
		
		default:
			break;
		}
		
		// Without an "actionsQuestions" extra, the grid gets no adapter and
		// goQuestionsResultActivity does nothing.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			actionsQuestions = (ActionsQuestions) bundle.getSerializable("actionsQuestions");
		}
		dao = QuestionsUtil.getInstanceDao();
		if (actionsQuestions != null) {
			questions = actionsQuestions.questions;
			// An adapter is attached only for a non-empty list; an empty list leaves the grid
			// blank.
			if (questions != null && questions.size() > 0) {
				answerResultsAdapter = new QuestionsResultAdapter(mContext, questions, questionFragmentCallBacks);
				gv_answer_sheet.setAdapter(answerResultsAdapter);
			}
		}

	}

	@Override
	protected void initListener() {
	}
	

	/**
	 * Does nothing while actionsQuestions is null, so the sheet stays open even after a success
	 * message.
	 */
	private void goQuestionsResultActivity() {
		if (actionsQuestions != null) {
			
			// Marks the set as submitted in the controller, keyed by its static objectType and
			// objectId, before leaving.
			QuestionsController.getInstance().setQuestionsSubmit(
					QuestionsController.objectType, QuestionsController.objectId);
			Intent intent = new Intent();
			intent.setClass(mContext, QuestionsResultActivity.class);
			intent.putExtra("displayType", type);
			Bundle bundle = new Bundle();
			bundle.putSerializable("actionsQuestions", actionsQuestions);
			intent.putExtras(bundle);
			intent.putExtra("isTeacherEnd", isTeacherEnd);
			startActivity(intent);
			dismissDialog();
			// Finishing after startActivity means Back from the results does not return to the
			// submitted sheet.
			finish();
		}
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			alertDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * Description:
	 * @ 弹出提示剩余题目dialog
	 *
	 */
	private void alertDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
		dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
				.create();
		TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		// The title is built from the unanswered count; for example, 3 gives "您还有3道题没完成…", and 0
		// switches to the all-done wording.
		int unFinishCount = dao.getUnFinishCount(questions);
		String title = "您还有" + unFinishCount + "道题没完成\n确认提交?";
		if (unFinishCount == 0) {
			title = "您已全部完成题目\n是否提交?";
		}
		tv_title1.setText(title);
		// The window is sized and its content replaced only after show(); on a 1080x1920 display
		// the dialog is 864x480 and centred.
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		attributes.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		attributes.height = (int) (getWindowManager().getDefaultDisplay()
				.getHeight() * 0.25);
		attributes.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(attributes);
		dialog.getWindow().setContentView(view);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onClick(View arg0) {
				// The prompt closes first, then the finish call for the current type runs; its
				// outcome comes back through handleStateMessage.
				dialog.dismiss();
				switch (type) {
				case 1:
					iActionsLogic.finsihQuestion(actionId);
					showLoadingDialog("正在提交中...");
					break;
				case 2:
					iPracticetLogic.finishPractice(practiceId);
					showLoadingDialog("正在提交中...");
					break;
				case 3:
					// The work flow passes two empty strings as its extra arguments.
					iWorksModuleLogic.finishWork(workId, "", "");
					showLoadingDialog("作业提交中...");
					break;

				default:
					break;
				}
			}
		});

	}
}
