/*
 * Issues practice server calls. Each method builds a DynaRequest for a v1/practice model, adds
 * only the params that are set, executes it, and arms a delayed timeout message. The callback acts
 * only on finishing events: it posts a success or failure message with the result, then removes
 * the timeout message. The first four methods use raw integer message codes and the rest use
 * PracticeMessageType constants. In every method, the code armed with TIME_OUT is the same one
 * removeMessage cancels.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.PracticeMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.brireza.net.base.ProtocolType;
import com.brireza.utils.StringUtils;

/**
 *  说明: 练习相关请求类
 */
public class PracticeLogic extends BasicLogic implements IPracticetLogic {

	/**
	 * Passed to every DynaRequest; the same object is also given to BasicLogic.
	 */
	private Context mContext;

	public PracticeLogic(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * productId and catalogId are always sent. sid is sent only when StringUtils.isNotEmpty
	 * accepts it, so an empty sid leaves the param out rather than sending an empty value.
	 */
	@Override
	public void createPractice(String productId, String catalogId, String sid) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						// These raw integers must match what listeners expect exactly. The value
						// removed below must equal the one armed with TIME_OUT after exec, or the
						// timeout fires even after a finished call.
						sendMessages(603979797, result);
					} else {
						sendMessages(603979798, result);
					}
					removeMessage(603979799);
				}
			}
		});
		dynaRequest.setModel("v1/practice/createPractice");
		dynaRequest.addParam("productId", productId);
		dynaRequest.addParam("catalogId", catalogId);
		if (StringUtils.isNotEmpty(sid)) {
			dynaRequest.addParam("sid", sid);
		}
		dynaRequest.exec();
		sendEmptyMessageDelay(603979799, TIME_OUT);
	}

	/**
	 * productId is left out when empty. pageIndex and pageSize are always sent as given, with no
	 * range check here.
	 */
	@Override
	public void getPractices(String productId, int pageIndex, int pageSize) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(603979807, result);
					} else {
						sendMessages(603979808, result);
					}
					removeMessage(603979809);
				}
			}
		});
		dynaRequest.setModel("v1/practice/getPractices");
		if (StringUtils.isNotEmpty(productId)) {
			dynaRequest.addParam("productId", productId);
		}
		dynaRequest.addParam("pageIndex", pageIndex);
		dynaRequest.addParam("pageSize", pageSize);
		dynaRequest.exec();
		sendEmptyMessageDelay(603979809, TIME_OUT);
	}

	/**
	 * productId is sent as given, even when empty.
	 */
	@Override
	public void getPracticeCatalog(String productId) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(603979777, result);
					} else {
						sendMessages(603979778, result);
					}
					removeMessage(603979779);
				}
			}
		});
		dynaRequest.setModel("v1/practice/getPracticeCatalog");
		dynaRequest.addParam("productId", productId);
		dynaRequest.exec();
		sendEmptyMessageDelay(603979779, TIME_OUT);
	}

	/**
	 * practiceId and catalogId are each sent only when non-empty, so with both empty the request
	 * carries no params.
	 */
	@Override
	public void getQuestion(String practiceId, String catalogId) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(603979787, result);
					} else {
						sendMessages(603979788, result);
					}
					removeMessage(603979789);
				}
			}
		});
		dynaRequest.setModel("v1/practice/getQuestion");
		if (StringUtils.isNotEmpty(practiceId)) {
			dynaRequest.addParam("practiceId", practiceId);
		}
		if (StringUtils.isNotEmpty(catalogId)) {
			dynaRequest.addParam("catalogId", catalogId);
		}
		dynaRequest.exec();
		sendEmptyMessageDelay(603979789, TIME_OUT);
	}

	/**
	 * practiceId is the only param and is sent as given; the result is posted without being
	 * inspected.
	 */
	@Override
	public void finishPractice(String practiceId) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(PracticeMessageType.finishPractice_end, result);
					} else {
						sendMessages(PracticeMessageType.finishPractice_error, result);
					}
					removeMessage(PracticeMessageType.finishPractice_time_out);
				}
			}
		});
		dynaRequest.setModel("v1/practice/finishPractice");
		dynaRequest.addParam("practiceId", practiceId);
		dynaRequest.exec();
		sendEmptyMessageDelay(PracticeMessageType.finishPractice_time_out, TIME_OUT);
	}

	@Override
	public void getPracticeDetails(String practiceId, int type) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(PracticeMessageType.getPracticeDetails_end, result);
					} else {
						sendMessages(PracticeMessageType.getPracticeDetails_error, result);
					}
					removeMessage(PracticeMessageType.getPracticeDetails_time_out);
				}
			}
		});
		dynaRequest.setModel("v1/practice/getPracticeDetails");
		dynaRequest.addParam("practiceId", practiceId);
		// -1 marks type as unset and leaves the param out; any other value, including 0, is sent.
		if(type != -1){
			dynaRequest.addParam("type", type);
		}
		dynaRequest.exec();
		sendEmptyMessageDelay(PracticeMessageType.getPracticeDetails_time_out, TIME_OUT);
	}

	/**
	 * All three params are sent unconditionally, including empty or null values, with no
	 * StringUtils check.
	 */
	@Override
	public void getAnswerRecord(String id, String type, String userId) {
		DynaRequest dynaRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(PracticeMessageType.getAnswerRecord_end, result);
					} else {
						sendMessages(PracticeMessageType.getAnswerRecord_error, result);
					}
					removeMessage(PracticeMessageType.getAnswerRecord_time_out);
				}
			}
		});
		dynaRequest.setModel("v1/practice/getAnswerRecord");
		dynaRequest.addParam("id", id);
		dynaRequest.addParam("type", type);
		dynaRequest.addParam("userId", userId);
		dynaRequest.exec();
		sendEmptyMessageDelay(PracticeMessageType.getAnswerRecord_time_out, TIME_OUT);
		
	}


}
