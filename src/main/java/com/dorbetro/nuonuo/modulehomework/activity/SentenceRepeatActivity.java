/*
 * Runs a repeat-after-me exercise over a list of sentences. For each sentence it can first play
 * the original recording, then plays a short ding, records the speaker through the evaluation SDK
 * while a ring shows the recording window, and scores the take from the SDK's own result or by
 * uploading the saved mp3. Control moves mostly through messages and callbacks. Audio-player stop
 * callbacks, keyed on the state field, chain original to ding to recording. SDK callbacks schedule
 * STOP_RECORDE and hand off to scoring, and SCORE_RESULT shows the grade and plays a feedback
 * sound whose completion posts NEXT_WORD, which advances index or opens the sentence list. The
 * shared fields index, repeatNum, scoreList and map tie each take to its sentence, file name and
 * stored scores.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.RepeatMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.WorkProgressDao;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatScoreBean;
import com.dorbetro.nuonuo.modulehomework.beans.SentenceWord;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Lines;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.ScoreResultBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Words;
import com.dorbetro.nuonuo.modulehomework.common.PresistCfg;
import com.dorbetro.nuonuo.modulehomework.logic.MediaLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.modulehomework.utils.MyFlieUtils;
import com.dorbetro.nuonuo.modulehomework.views.AnnularProgressBar;
import com.dorbetro.nuonuo.modulehomework.views.LeanTextView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.view.dialog.ReadyView;
import com.dorbetro.nuonuo.ui.view.dialog.SaveDialogView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SentenceRepeatActivity extends BasicActivity implements IOralEvalSDK.ICallback, MediaPlayer.OnCompletionListener {
	/**
	 * Passed into every start config so the SDK may fall back to offline evaluation when the
	 * server cannot be reached.
	 */
	static final boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = true;
	private TextView tv_complete;

	private TextView tv_sum;

	private TextView tv_now;

	private TextView tv_two;

	private TextView tv_three;

	private ProgressBar progressBar2;

	private ImageView iv_audio_icon;

	/**
	 * Current evaluation session; set by recordeAndScore, and set back to null on the UI thread
	 * after an error or cancel.
	 */
	private IOralEvalSDK mIOralEvalSDK;

	/**
	 * Opened lazily by the first audio chunk of a take and closed and nulled when the take ends,
	 * so each take gets a new stream.
	 */
	private FileOutputStream audioFileOut;

	private FileOutputStream opusFileOut;
	private AnnularProgressBar progress_bar;
	private LeanTextView iv_score;
	/**
	 * Animation of the audio icon; it is swapped between the playback and recording drawables, and
	 * pause and onStop rewind it to frame 0.
	 */
	private AnimationDrawable ad;
	/**
	 * Sentences worked through in order; in try mode it holds just the one sentence at pos.
	 */
	private List<Sentences> sentenceList;

	/**
	 * Scores for the current sentence only; it is replaced with a new list on every sentence
	 * change, and the same object is put into map under the sentence id.
	 */
	private List<Float> scoreList;

	/**
	 * Phase the player callbacks act on: 3 while the original plays, 4 while the ding plays, 5 so
	 * that a stop callback matches no case.
	 */
	private int state;

	private Timer timer;

	private TimerTask timerTask;

	private ImageView iv_pause;
	/**
	 * Position of the current sentence; a value equal to the list size means every sentence is
	 * done.
	 */
	private int index = 0;

	private long audioLength = 0;

	private MediaPlayer mMediaPlayer;

	/**
	 * Per-paper folder on external storage for recordings and the optional test.wav and cfg.txt;
	 * assigned on the initRepeat worker thread.
	 */
	private File files;
	private final String opusName = "testOpus";
	/**
	 * Takes of the current sentence so far; it is part of the file name and limits how often the
	 * retry button appears.
	 */
	private int repeatNum = 0;
	private int tickCount;
	/**
	 * Duration in ms of the original audio, taken from playback progress; getTime sizes the
	 * recording window from it.
	 */
	private int timeSrc;

	private int type;
	private int pos;

	/**
	 * True while the exercise is running; pause clears it, and the pause button toggles on it.
	 */
	private Boolean isIng = true;

	private Boolean istry;
	private Boolean isRepeat;

	private String title;

	private String paperId;
	private ImageView iv_try_again;
	/**
	 * Set by OPENWORK; once true, the next NEXT_WORD goes back to the sentence list instead of
	 * moving on.
	 */
	private boolean newTry;

	private String keyId;
	private ReadyView readyView;
	/**
	 * True while the ready dialog is up and playback has not started, so onRestart knows to poll
	 * START again.
	 */
	private boolean startPending = false;

	/**
	 * Written by the init worker thread and polled by the START handler.
	 */
	private Boolean initSDKSuccess = false;

	private IUploadModuleLogic logic;
	/**
	 * Raw JSON from the SDK's last onStop; it is parsed when the local score is used.
	 */
	private String reslutStr = "";
	/**
	 * Sentence id to that sentence's list of scores; it is handed to MyFlieUtils.handleFile when
	 * the run ends or is saved.
	 */
	private Map<String, List<Float>> map;
	private String netMode = "netMode";
	private String nativeMode = "nativeMode";
	/**
	 * netMode sends recordings to the server for scoring, nativeMode uses the SDK result. Once set
	 * to nativeMode it stays there for the rest of this activity.
	 */
	private String modeFlag = null;
	/**
	 * Set by retry and back so that a late upload result is ignored; onStop clears it just before
	 * each upload.
	 */
	private Boolean againFlag = false;

	/**
	 * Message dispatcher for the whole flow. Timers, players, the SDK and the upload logic only
	 * post messages, and the screen is updated here.
	 */
	@Override
	protected void handleStateMessage( Message message ) {
		super.handleStateMessage( message );
		switch ( message.what ) {
			case HomeWorkMessageType.FINISH_REPEAT_WORD:
				finish();
				break;
			/**打开下一关的消息**/
			case HomeWorkMessageType.OPENWORK:
				// From here on, NEXT_WORD returns to the list instead of advancing, because newTry
				// is never cleared in this class.
				newTry = true;
				index = message.arg1;
				repeatNum = 0;
				if ( index < sentenceList.size() ) {
					updateView();
					scoreList = new ArrayList<Float>();
					startPlay();
				}
				break;
			/**在线评分结果**/
			case UploadMessageType.UPLOADANDGETSCORE:
				// A reply that arrives after retry or back is dropped. A null bean falls back to
				// the SDK's local result, and so does every later take.
				if ( !againFlag ) {
					RepeatScoreBean scoreBean = (RepeatScoreBean) message.obj;
					if ( scoreBean != null ) {
						pasueNetResult( scoreBean );
					} else {
						modeFlag = nativeMode;
						pasueNativeResult();
					}
				}
				break;
			/**在线评分失败，改用本地结果**/
			case UploadMessageType.UPLOADANDGETSCORE_ERROR:
				// On upload failure the local result is used instead, and nativeMode stays set for
				// the following sentences.
				modeFlag = nativeMode;
				pasueNativeResult();
				break;
			/**已经开始说话，可以停止**/
			case RepeatMessageType.STOP_RECORDE:
				// Ends the take before the ring is full; the SDK then reports the take through
				// onStop.
				if ( mIOralEvalSDK != null ) {
					mIOralEvalSDK.stop();
				}
				Log.d( TAG, "收到消息，主动停止" );
				break;
			/**说话完成后，进入下一页**/
			case RepeatMessageType.NEXT_WORD:
				// State 5 keeps a player stop callback from starting a ding or a recording while
				// the screen changes sentence.
				state = 5;
				Log.d( "NEXT_WORD", "收到NEXT_WORD" );
				MediaLogic.getInstance().stopPlay();

				repeatNum = 0;
				// Moves to the next sentence only if one is left and the screen was not opened for
				// a single sentence via OPENWORK. Otherwise it saves the score map in the
				// background and opens the list.
				if ( index < sentenceList.size() - 1 && !newTry ) {
					index = index + 1;
					updateView();
					scoreList = new ArrayList<Float>();
					startPlay();
				} else {
					new Thread( new Runnable() {

						@Override
						public void run() {
							MyFlieUtils.handleFile( map, paperId );
						}
					} ).start();
					Intent intent = new Intent( mContext, SentenceRepeatListActivity.class );
					intent.putExtra( "paperId", paperId );
					intent.putExtra( "keyId", keyId );
					intent.putExtra( "title", title );
					intent.putExtra( "type", type );
					startActivity( intent );
				}

				break;
			/**播放原声的时候每50毫秒刷新一次**/
			case RepeatMessageType.PROCESS_REFRESH:
				try {
					if ( mMediaPlayer != null ) {
						int dPos = mMediaPlayer.getDuration();
						timeSrc = dPos;

						int cPos = mMediaPlayer.getCurrentPosition();
						// For example, 1500 ms played of 3000 gives 50; a zero duration gives 0
						// instead of dividing by zero. Player exceptions are swallowed so that a
						// tick never crashes.
						int percent = dPos == 0 ? 0 : ( cPos * 100 ) / dPos;
						progress_bar.setPercent( percent );
					}
				} catch ( Exception e ) {
				}
				break;
			/**播放原声完成**/
			case RepeatMessageType.PROCESS_COMPLETE:
				Log.d( TAG, "收到100消息，完成" );
				progress_bar.setPercent( 100 );
				playDing();
				break;

			/**录音开始说话的时候**/
			case RepeatMessageType.PLAYDING_COMPLETE:
				// Starts recording the current sentence right away, without starting the ring
				// timer.
				Sentences bean = sentenceList.get( index );
				String word = bean.getContent();
				recordeAndScore( word );
				break;
			/**识别完成后，刷新分数**/
			case RepeatMessageType.SCORE_RESULT:
				// obj holds a boxed Float from pasueNativeResult or pasueNetResult and is unboxed
				// by the cast.
				final float score = (float) message.obj;
				iv_score.setVisibility( View.VISIBLE );
				// The shown grade is the raw score times 1.1, capped at 100. Raw 75 gives 82.5,
				// shown as 83 and graded good; raw 95 gives 104.5, shown as 100.
				float percent = (float) ( score * 1.1 );
				percent = percent >= 100 ? 100 : percent;
				iv_score.setText( String.valueOf( Math.round( percent ) ) + "分" );
				iv_score.setmDegrees( 15 );
				if ( percent >= 90 ) {
					iv_score.setTextColor( Color.parseColor( "#8fc31f" ) );
					// This activity is the completion listener of each feedback sound, so when the
					// sound ends onCompletion posts NEXT_WORD and the flow moves on.
					MediaHelper.getInstance( mContext ).playSound( R.raw.verygood, 1, this );
				} else if ( percent >= 80 && percent < 90 ) {
					iv_score.setTextColor( Color.parseColor( "#8fc31f" ) );
					MediaHelper.getInstance( mContext ).playSound( R.raw.good, 1, this );
				} else if ( percent >= 60 && percent < 80 ) {
					iv_score.setTextColor( Color.parseColor( "#ffd700" ) );
					MediaHelper.getInstance( mContext ).playSound( R.raw.notbad, 1, this );
				} else {
					iv_score.setTextColor( Color.parseColor( "#eb6877" ) );
					MediaHelper.getInstance( mContext ).playSound( R.raw.tryagain, 1, this );
				}

				break;
			/**等待SDK初始化完成后开始播放**/
			case RepeatMessageType.START:
				// START first fires 4000 ms after the ready dialog opens, then every 500 ms until
				// the init worker thread has finished.
				if ( initSDKSuccess ) {
					startPending = false;
					readyView.dismiss();
					startPlay();
				} else {
					MessageCenter.getInstance().sendEmptyMessageDelay( RepeatMessageType.START, 500 );
				}
				break;
		}
	}

	/**
	 * State 4 tells the player listener that, when the ding ends, the ring timer and the recording
	 * must start.
	 */
	public void playDing() {
		state = 4;
		AudioPlayer.getInstance().play( R.raw.ding, mContext, null );
	}

	@Override
	protected void getIntentForBundle() {
		super.getIntentForBundle();
		Bundle bundle = getIntent().getExtras();
		if ( bundle != null ) {
			title = bundle.getString( "title" );
			paperId = bundle.getString( "paperId" );
			type = bundle.getInt( "type" );
			pos = bundle.getInt( "position" );
			istry = bundle.getBoolean( "istry" );
			isRepeat = bundle.getBoolean( "isRepeat" );
			index = bundle.getInt( "index" );
			keyId = bundle.getString( "keyId" );
		}

	}

	@Override
	protected void getIntentForSavedInstanceState( Bundle savedInstanceState ) {
		super.getIntentForSavedInstanceState( savedInstanceState );
		title = savedInstanceState.getString( "title" );
		paperId = savedInstanceState.getString( "paperId" );
		type = savedInstanceState.getInt( "type" );
		pos = savedInstanceState.getInt( "position" );
		istry = savedInstanceState.getBoolean( "istry" );
		isRepeat = savedInstanceState.getBoolean( "isRepeat" );
		index = savedInstanceState.getInt( "index" );
		keyId = savedInstanceState.getString( "keyId" );
	}
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	protected void initViews() {
		setContentView( R.layout.activity_sentence_repeat );
		setTitleName( title );
		tv_complete = (TextView) findViewById( R.id.tv_complete );
		tv_sum = (TextView) findViewById( R.id.tv_sum );
		tv_now = (TextView) findViewById( R.id.tv_now );
		tv_two = (TextView) findViewById( R.id.tv_two );
		tv_three = (TextView) findViewById( R.id.tv_three );
		progressBar2 = (ProgressBar) findViewById( R.id.progressBar2 );
		progress_bar = (AnnularProgressBar) findViewById( R.id.progress_bar );
		iv_score = (LeanTextView) findViewById( R.id.iv_score );
		iv_pause = (ImageView) findViewById( R.id.iv_pause );
		iv_try_again = (ImageView) findViewById( R.id.iv_try_again );
		iv_audio_icon = (ImageView) findViewById( R.id.iv_audio_icon );

	}

	@Override
	protected void initDatas() {

		AudioPlayer.getInstance().setOnPlayListener( playListener );
		// Try mode takes only the sentence at pos; otherwise the shared list from RepeatInstence
		// is used as is.
		if ( istry ) {
			if ( sentenceList == null ) {
				sentenceList = new ArrayList<Sentences>();
			}
			sentenceList.add( RepeatInstence.getInstance().getSentences().get( pos ) );
		} else {
			sentenceList = RepeatInstence.getInstance().getSentences();
		}

		scoreList = new ArrayList<Float>();
		map = new HashMap<String, List<Float>>();
		// A fresh screen picks the mode from the current network state. An earlier nativeMode is
		// kept, and netMode is checked again.
		if ( StringUtils.isEmpty( modeFlag ) ) {
			if ( NetWorkUtil.getInstance( mContext ).checkNetworkState() ) {
				modeFlag = netMode;
			} else {
				modeFlag = nativeMode;
			}
		} else {
			if ( netMode.equals( modeFlag ) ) {
				if ( NetWorkUtil.getInstance( mContext ).checkNetworkState() ) {
					modeFlag = netMode;
				} else {
					modeFlag = nativeMode;
				}
			} else {
				modeFlag = nativeMode;
			}
		}
		// An index one past the last sentence means the work is already finished, so the list
		// screen opens directly.
		if ( sentenceList != null && index == sentenceList.size() ) {
			Intent intent = new Intent( mContext, SentenceRepeatListActivity.class );
			intent.putExtra( "paperId", paperId );
			intent.putExtra( "keyId", keyId );
			intent.putExtra( "title", title );
			intent.putExtra( "type", type );
			startActivity( intent );

		} else {
			updateView();
			readyView = new ReadyView( mContext );
			readyView.show();
			// The ready dialog stays up until the START handler sees the SDK ready, while
			// initRepeat runs in parallel.
			startPending = true;
			MessageCenter.getInstance().sendEmptyMessageDelay( RepeatMessageType.START, 4000 );
			readyView.startAnima();
			initRepeat();
		}

	}

	@Override
	protected void initLogics() {
		logic = LogicFactory.getLogicByClass( IUploadModuleLogic.class );
	}

	/**
	 * 初始化参数
	 */
	private void initRepeat() {
		// Offline SDK init and folder creation run off the UI thread; only when both are done does
		// initSDKSuccess let START begin playback.
		new Thread( new Runnable() {

			@Override
			public void run() {
				File filesdir = mContext.getFilesDir();
				if ( !filesdir.exists() ) {
					filesdir.mkdirs();
				}
				Log.i( TAG, "start init offline sdk" );
				IOralEvalSDK.OfflineSDKError err = OralEvalSDKFactory.initOfflineSDK( getApplicationContext(), filesdir.getAbsolutePath() );

				Log.i( TAG, "end init offline sdk" );
				if ( err != IOralEvalSDK.OfflineSDKError.NOERROR ) {
					Log.d( TAG, "init sdk failed:" + err );
				}
				// Recordings go under Android_mp3/<paperId>/ on external storage; recordeAndScore,
				// getCfg and the audio stream all resolve files against this folder.
				files = new File( Environment.getExternalStorageDirectory() + "/" + "Android_mp3" + "/" + paperId + File.separator );
				if ( !files.exists() ) {
					files.mkdirs();
				}
				// Set even when the offline init returns an error, which is only logged, so START
				// still goes ahead.
				initSDKSuccess = true;

			}
		} ).start();
	};

	@Override
	protected void initListener() {
		iv_pause.setOnClickListener( this );
		iv_try_again.setOnClickListener( this );
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
			case R.id.iv_pause:
				if ( isIng ) {

					pause();
				} else {
					// Resume does not continue where it stopped: it restarts the current sentence
					// from its original audio, or from the ding.
					MediaLogic.getInstance().stopPlay();
					iv_score.setVisibility( View.GONE );
					isIng = true;
					iv_pause.setImageResource( R.drawable.icon_pause_blue_60 );
					startPlay();
				}
				break;
			case R.id.iv_try_again:
				// Blocks any pending upload reply for the old take, and stops the ring before the
				// sentence is reset.
				againFlag = true;
				stopTimer();

				Sentences bean = sentenceList.get( index );
				String word = bean.getContent();
				tv_now.setText( word );
				// Clears the word colouring from the last grade by setting the plain sentence
				// text.
				tv_now.setTextColor( getResources().getColor( R.color.text_black ) );
				MediaHelper.getInstance( mContext ).stopSound();
				// State 5 is set before the player is stopped so that its stop callback does
				// nothing.
				state = 5;
				AudioPlayer.getInstance().stop();
				iv_score.setVisibility( View.GONE );
				iv_try_again.setVisibility( View.GONE );
				MessageCenter.getInstance().sendEmptyMessage( RepeatMessageType.TRY_AGAIN );
				// Drops a queued advance so the retry does not jump to the next sentence.
				MessageCenter.getInstance().removeMessage( RepeatMessageType.NEXT_WORD );
				// Raising repeatNum gives the new take its own file name, for example id_1.mp3
				// after id_0.mp3, and it hides the retry button after the second retry.
				repeatNum++;

				startPlay();
				break;
			case R.id.tv_back:
				back();
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After coming back while the ready dialog is still waiting, START is polled again,
		// because pause in onStop stopped the flow.
		if ( startPending ) {
			MessageCenter.getInstance().sendEmptyMessageDelay( RepeatMessageType.START, 500 );
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen pauses playback, recording and pending messages; the user resumes
		// with the pause button.
		pause();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			back();
		}
		return false;
	}

	/**
	 * 暂停播放和录音
	 */
	public void pause() {
		// Cancels each stage that may be running: ring timer, icon animation, feedback sound,
		// media, the player (with state 5 so it won't chain on) and the SDK session. It then
		// removes pending stop and advance messages.
		isIng = false;
		stopTimer();
		if ( ad != null ) {

			ad.stop();
			ad.selectDrawable( 0 ); // 停止到第一帧
		}
		MediaHelper.getInstance( mContext ).pause();

		MediaLogic.getInstance().stopPlay();
		state = 5;
		AudioPlayer.getInstance().stop();
		if ( mIOralEvalSDK != null ) {
			mIOralEvalSDK.cancel();
		}
		MessageCenter.getInstance().removeMessage( RepeatMessageType.STOP_RECORDE );
		MessageCenter.getInstance().removeMessage( RepeatMessageType.NEXT_WORD );
		MessageCenter.getInstance().removeMessage( 671088657 );

		iv_pause.setImageResource( R.drawable.icon_play_blue_60 );
	}

	/**
	 * 点击退出按钮
	 */
	public void back() {
		ClickUtil.consecutiveClick();
		// Blocks upload replies while the save dialog is open, and pause halts everything behind
		// it.
		againFlag = true;
		pause();
		SaveDialogView dialogView = new SaveDialogView( mContext );
		dialogView.setDialogCallback( new SaveDialogView.Dialogcallback() {

			@Override
			public void clickYes() {
				dialogView.dismiss();
				// Yes saves the whole repeat bean as JSON with the current index under keyId, so
				// the work can resume at this sentence, then writes the score map in the
				// background and closes the screen.
				RepeatBean repeatBean = RepeatInstence.getInstance().getRepeatBean();
				WorkProgressDao.getInstanceDao().saveData( keyId, JSON.toJSONString( repeatBean ), index );
				new Thread( new Runnable() {

					@Override
					public void run() {
						MyFlieUtils.handleFile( map, paperId );
					}
				} ).start();
				finish();
			}

			@Override
			public void clickNo() {
				dialogView.dismiss();
				finish();
			}
		} );
		dialogView.show();
	}
	/**
	 * 停止播放
	 */
	public void stopAudio() {
		if ( mMediaPlayer != null ) {
			mMediaPlayer.stop();
		}
	}
	/**
	 * 刷新界面
	 */
	public void updateView() {

		// Shows the 1-based position, for example 3/10 for index 2, and fills the bar to the same
		// count.
		tv_complete.setText( String.valueOf( index + 1 ) );
		tv_sum.setText( "/" + sentenceList.size() );
		tv_now.setTextColor( Color.parseColor( "#333333" ) );
		iv_score.setVisibility( View.GONE );
		progressBar2.setMax( sentenceList.size() );
		progressBar2.setProgress( index + 1 );
		// The current sentence and the next two are shown in three rows; any row past the end of
		// the list is hidden.
		if ( index < sentenceList.size() ) {
			tv_now.setVisibility( View.VISIBLE );
			Sentences sententce = sentenceList.get( index );
			tv_now.setText( sententce.getContent() );
		} else {
			tv_now.setVisibility( View.GONE );
		}
		if ( (index + 1) < sentenceList.size() ) {
			tv_two.setVisibility( View.VISIBLE );
			Sentences sententce = sentenceList.get( index + 1 );
			tv_two.setText( sententce.getContent() );
		} else {
			tv_two.setVisibility( View.GONE );
		}
		if ( (index + 2) < sentenceList.size() ) {
			tv_three.setVisibility( View.VISIBLE );
			Sentences sententce = sentenceList.get( index + 2 );
			tv_three.setText( sententce.getContent() );
		} else {
			tv_three.setVisibility( View.GONE );
		}

	}
	/**
	 * 开启播放音频
	 */
	private void startPlay() {
		// With isRepeat the sentence's original audio plays first (state 3); without it the flow
		// goes straight to the ding.
		if ( isRepeat ) {
			iv_audio_icon.setBackgroundResource( R.drawable.repeat_bofang_black120 );
			ad = (AnimationDrawable) iv_audio_icon.getBackground();
			ad.start();
			if ( sentenceList != null ) {

				iv_try_again.setVisibility( View.GONE );
				Sentences bean = sentenceList.get( index );
				String path = MyFlieUtils.getFilePath( bean.getPronunciation(), mContext );
				state = 3;
				AudioPlayer.getInstance().play( "file://" + path );
			}
		} else {
			playDing();
		}

	}

	/**
	 * Posts PROCESS_REFRESH every 50 ms from the start. It reuses the timer and task fields if
	 * they are set; stopTimer nulls both so that the next start creates new ones.
	 */
	private void startTimer() {
		if ( timer == null ) {
			timer = new Timer();
		}
		if ( timerTask == null ) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					MessageCenter.getInstance().sendEmptyMessage( RepeatMessageType.PROCESS_REFRESH );
				}
			};
		}

		if ( timer != null && timerTask != null ) {
			timer.schedule( timerTask, 0, 50 );

		}

	}

	/**
	 * Ring progress for the recording window. Each 50 ms tick adds one to tickCount. With max 5000,
	 * 20 ticks is 1000 ms, or 20%. The timer stops once tickCount*50 passes max.
	 */
	private void startTimer( final int max ) {
		// The previous sentence's ring may still be running: each sentence starts a fresh one.
		stopTimer();
		// Restarts the ring count so that the percent is measured from this recording's start.
		tickCount = 0;
		if ( timer == null ) {
			timer = new Timer();
		}
		if ( timerTask == null ) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					tickCount++;
					if ( tickCount * 50 <= max ) {
						runOnUiThread( new Runnable() {

							@Override
							public void run() {

								progress_bar.setPercent( (tickCount * 50 * 100) / max );
							}
						} );
					} else {
						stopTimer();
					}
				}
			};
		}

		if ( timer != null && timerTask != null ) {
			timer.schedule( timerTask, 0, 50 );

		}

	}

	/**
	 * 停止计时
	 */
	private void stopTimer() {
		// Cancels and nulls both fields; the two startTimer methods create new ones only when
		// these are null.
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
		if ( timerTask != null ) {
			timerTask.cancel();
			timerTask = null;
		}

	}
	/**
	 * 音频播放监听
	 */
	private OnPlayListener playListener = new OnPlayListener() {
		@Override
		public void onReadPlayer( long position, Object object ) {
			Log.d( TAG + "OnPlayListener", "onReadPlayer" );
		}
		@Override
		public void onPlayStart( Object object ) {
			Log.d( TAG + "OnPlayListener", "onPlayStart" );
		}
		// Chains the steps on the player's stop callback: after the original (state 3) it fills
		// the ring and plays the ding, and after the ding (state 4) it starts the ring and the
		// recording. Any other state does nothing.
		@Override
		public void stop( Object object ) {
			Log.d( TAG + "OnPlayListener", "stop" );
			switch ( state ) {
				/**原文播放完毕**/
				case 3:
					progress_bar.setPercent( 100 );
					playDing();
					break;
				/**短提示音播放**/
				case 4:
					// The ring uses the same getTime window that onStart uses to schedule
					// STOP_RECORDE.
					startTimer( getTime() );
					if ( sentenceList != null ) {
						Sentences bean = sentenceList.get( index );
						String word = bean.getContent();
						recordeAndScore( word );

					}
					break;

			}
		}
		@Override
		public void onError( int errcode, Object object ) {
			Log.d( TAG + "OnPlayListener", "onError errcode:" + errcode + ",object:" + object );
		}
		@Override
		public void onBuffer( Object object, long alreadyBufferCount, long needBufferCount ) {
			Log.d( TAG + "OnPlayListener", "onBuffer" );
		}

		@Override
		public void onPlaying( long duration, long mProgress ) {
			Log.d( TAG + "OnPlayListener", "onPlaying" + state + " --mProgress-->" + mProgress + "--duration-->" + duration );
			// Only progress of the original audio counts. Its duration also sets timeSrc, which
			// later sizes the recording window.
			if ( state == 3 ) {
				timeSrc = (int) duration;
				int percent = duration == 0 ? 0 : (int) ( ( mProgress * 100 ) / duration );
				progress_bar.setPercent( percent );
			}
		}
	};

	
	/**
	 * 调用评测，开始录音识别
	 */
	@SuppressWarnings( "deprecation" )
	public void recordeAndScore( String text ) {

		// Switches the icon to the recording animation before the session starts.
		iv_audio_icon.setBackgroundResource( R.drawable.repeat_record_black );
		ad = (AnimationDrawable) iv_audio_icon.getBackground();
		ad.start();
		String txt = text;
		OralEvalSDKFactory.StartConfig cfg = getCfg( txt );
		// cfg is null only when test.wav exists but cannot be opened; in that case no session
		// starts.
		if ( cfg == null ) {
			return;
		}

		// This activity receives all the SDK callbacks: onStart, the audio data, onStop, onError
		// and onCancel.
		mIOralEvalSDK = OralEvalSDKFactory.start( this, cfg, this/* 这里传人ICallback实例 */);
		try {

			//设置界面标题为appkey的后6位
			Method m = mIOralEvalSDK.getClass().getMethod( "getAppKey" );
			String k = (String) m.invoke( mIOralEvalSDK );
			k = k.substring( k.length() - 6, k.length() );
			setTitle( k );
		} catch ( Exception eee ) {

			Log.e( TAG, "getting appkey", eee );
		}
		// Creates the empty mp3 and opus files ahead of time; the audio streams overwrite them
		// once data arrives.
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {// 判断是否有SD卡
			File audioFile = new File( files, getAudioName() );// 新建文件
			if ( !audioFile.exists() ) {
				try {
					audioFile.createNewFile();// 创建文件
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
			File opusFile = new File( files, opusName );// 新建文件
			if ( !opusFile.exists() ) {
				try {
					opusFile.createNewFile();// 创建文件
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}

		} else {
			Toast.makeText( this, "没有SD卡", Toast.LENGTH_LONG ).show();
		}

	}

	private OralEvalSDKFactory.StartConfig getCfg( String txt ) {
		OralEvalSDKFactory.StartConfig cfg = null;
		InputStream stream = null;
		// If test.wav is in the paper folder, the config is built from its path as well as the
		// text.
		File file = new File( files, "test.wav" );// 新建文件

		if ( file.exists() ) {
			try {
				cfg = new OralEvalSDKFactory.StartConfig( txt, file.getAbsolutePath() );
			} catch ( IOException e ) {
				e.printStackTrace();
				showToast( "Opening " + file.getAbsolutePath() + " failed" );
				return null;
			}
		} else {
			cfg = new OralEvalSDKFactory.StartConfig( txt );

			// With no test.wav, the config uses the text alone, with VAD turned off and 5000 ms
			// set on both sides.
			cfg.setVadEnable( false );
			cfg.setVadAfterMs( 5000 );
			cfg.setVadBeforeMs( 5000 );
		}
		// The offline fallback, buffered logging and mp3 output are the defaults; cfg.txt can
		// change them.
		cfg.set_useOfflineWhenFailedToConnectToServer( USE_OFFLINE_SDK_IF_FAIL_TO_SERVER );
		cfg.setBufferLog( true );
		cfg.setMp3Audio( true );

		// 读取可选的本地配置文件 cfg.txt
		try {
			// cfg.txt is optional: if it is missing or unreadable the exception is printed and the
			// defaults above stay.
			stream = new FileInputStream( new File( files, "cfg.txt" ) );
			byte[] b = new byte[stream.available()];
			stream.read( b );
			String data = new String( b );
			Log.i( TAG, "cfgData:" + data );
			PresistCfg pcfg = JSON.parseObject( data, PresistCfg.class );
			// A parsed cfg.txt sets the score adjustment, service type, timeout, mp3 flag and
			// async flag as given, but uid and the two IPs only when they are not empty.
			if ( pcfg != null ) {
				cfg.setScoreAdjuest( pcfg._scoreAdjuest );
				cfg.setServiceType( pcfg.serviceType );
				if ( !TextUtils.isEmpty( pcfg.uid ) ) {
					cfg.setUid( pcfg.uid );
				}
				if ( !TextUtils.isEmpty( pcfg.online_ip ) ) {
					cfg.setOnline_ip( pcfg.online_ip );
				}
				if ( !TextUtils.isEmpty( pcfg.host_ip ) ) {
					cfg.setHost_ip( pcfg.host_ip );
				}
				cfg.setSocket_timeout( pcfg.socket_timeout );
				cfg.setMp3Audio( pcfg.mp3Audio );
				Log.i( TAG, "cfg:_scoreAdjuest:" + pcfg._scoreAdjuest );
				Log.i( TAG, "cfg:serviceType:" + pcfg.serviceType );
				Log.i( TAG, "cfg:mp3Audio:" + pcfg.mp3Audio );

				cfg.setAsyncRecognize( pcfg.setAsyncRecognize );
			}

		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			if ( stream != null ) {
				try {
					stream.close();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}

		return cfg;
	}

	@Override
	public void onStart( IOralEvalSDK iOralEvalSDK, int status ) {
		Log.d( TAG, "云之声---onStart" );
		// Schedules the take to stop one second before the ring fills. A 7000 ms original gives a
		// 10000 ms window, so STOP_RECORDE fires at 9000 ms.
		audioLength = 0;
		MessageCenter.getInstance().sendEmptyMessageDelay( RepeatMessageType.STOP_RECORDE, getTime() - 1000 );
	}

	@Override
	public void onError( IOralEvalSDK iOralEvalSDK, final SDKError err, final IOralEvalSDK.OfflineSDKError ofe ) {
		Log.d( TAG, "云之声---onError" );
		iOralEvalSDK.getLog();

		// Nulls the session and closes both streams on the UI thread, so the next take opens new
		// files. No score is produced for this take.
		runOnUiThread( new Runnable() {

			@Override
			public void run() {
				mIOralEvalSDK = null;
				Log.d( TAG, "云之声---onError" + String.valueOf( err ) + "\n. offline error:" + String.valueOf( ofe ) );
				if ( audioFileOut != null ) {
					try {
						audioFileOut.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
					audioFileOut = null;
				}
				if ( opusFileOut != null ) {
					try {
						opusFileOut.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
					opusFileOut = null;
				}
			}

		} );

	}

	@Override
	public void onStop( IOralEvalSDK iOralEvalSDK, String result, boolean offline, String url, IOralEvalSDK.EndReason stoptype ) {
		Log.d( TAG, "云之声---onStop" );
		Log.i( TAG, "onStop(), offline=" + offline + ", stoptype:" + stoptype );
		Log.i( TAG, "result:" + result );
		Log.i( TAG, "url:" + url );
		// Closes the streams before scoring, so that the upload below reads a complete mp3.
		if ( audioFileOut != null ) {
			try {
				audioFileOut.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			audioFileOut = null;
		}
		if ( opusFileOut != null ) {
			try {
				opusFileOut.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			opusFileOut = null;
		}

		runOnUiThread( new Runnable() {

			@Override
			public void run() {
				File audioFile = new File( files, getAudioName() );// 新建文件
				if ( audioFile.exists() ) {
					if ( audioFile.length() < 20000 ) {
					}
				}

				// The recording animation rewinds to its first frame. The retry button is shown
				// while repeatNum is 0 or 1, which allows two retries per sentence.
				ad.stop();
				ad.selectDrawable( 0 ); // 停止到第一帧
				Log.d( TAG, repeatNum + "" );
				if ( repeatNum < 2 ) {

					iv_try_again.setVisibility( View.VISIBLE );
				}
			}
		} );

		reslutStr = result;
		// Local mode parses the SDK JSON now; otherwise the take's mp3 is uploaded and the reply
		// comes back as UPLOADANDGETSCORE or UPLOADANDGETSCORE_ERROR.
		if ( nativeMode.equals( modeFlag ) ) {
			pasueNativeResult();
		} else {//在线
			LogUtil.d( TAG, "在线模式：" );
			if ( sentenceList != null ) {
				Sentences bean = sentenceList.get( index );
				String word = bean.getContent();
				File upfile = new File( files, getAudioName() );
				// Cleared right before upload so that the reply to this take is accepted by the
				// message handler.
				againFlag = false;
				logic.uploadAndGetScore( word, upfile );
			}
		}

	}
	/**
	 * Scores from the SDK result. The first line colours the words, then SCORE_RESULT shows the
	 * grade, and handleResult(String) parses the JSON again to record the score. Nothing happens
	 * if the result has no lines.
	 */
	void pasueNativeResult() {
		ScoreResultBean bean = JSON.parseObject( reslutStr, ScoreResultBean.class );
		if ( bean != null && bean.getLines() != null && !bean.getLines().isEmpty() ) {
			Lines data = bean.getLines().get( 0 );
			handleResult( data );
			if ( data != null ) {
				MessageCenter.getInstance().sendMessage( RepeatMessageType.SCORE_RESULT, Float.valueOf( data.getScore() ) );
				handleResult( reslutStr );
			}
		}
	}
	/**
	 * Scores from the server reply. Its detail colours the words, the score is posted with the
	 * sentence index in arg1, and it is added to scoreList, the stored best and map.
	 */
	void pasueNetResult( RepeatScoreBean bean ) {
		float score = bean.getScore();
		Lines scoreDetail = bean.getScoreDetail();
		handleResult( scoreDetail );
		Message message = Message.obtain();
		message.obj = score;
		message.arg1 = index;
		message.what = RepeatMessageType.SCORE_RESULT;
		MessageCenter.getInstance().sendMessage( message );
		scoreList.add( score );
		saveScore( score );
		map.put( getWorkId(), scoreList );
	}

	/**
	 * 拿到结果，处理分数和句子
	 * @param lines
	 */
	public void handleResult( Lines lines ) {
		// Marks each word of the sentence that the result matched. The sentence is split on runs
		// of spaces, each token is split into punctuation and word, and every result word of type
		// 2 or 3 sets the score on all unmatched tokens with exactly the same text.
		if ( lines != null ) {
			List<Words> words = lines.getWords();
			Sentences bean = sentenceList.get( index );
			String str = bean.getContent();
			String[] split = str.trim().split( " +" );
			List<SentenceWord> list = new ArrayList<SentenceWord>();
			for ( int i = 0; i < split.length; i++ ) {
				SentenceWord sentenceWord = splitString( split[i] );
				list.add( sentenceWord );
				Log.d( TAG, i + "--->" + sentenceWord.getContent() );
			}
			for ( int i = 0; i < words.size(); i++ ) {
				Words word = words.get( i );
				if ( word != null && word.getType() < 4 && word.getType() > 1 ) {
					for ( int j = 0; j < list.size(); j++ ) {
						SentenceWord sentenceWord = list.get( j );
						String content = sentenceWord.getContent();
						// There is no break after a match, so a sentence word that occurs twice
						// gets the score of its first match in the result, in both places.
						if ( !sentenceWord.isMatching() && content.equals( word.getText() ) ) {
							sentenceWord.setScore( word.getScore() );
							sentenceWord.setIsMatching( true );

						}
					}
				}
			}
			final String content = handleSentence( list );
			// The HTML is set through runOnUiThread, so this method can be called from a callback
			// thread as well.
			runOnUiThread( new Runnable() {

				@Override
				public void run() {
					tv_now.setText( Html.fromHtml( content ) );

				}
			} );

		}
	}

	/**
	 * Splits a token into leading non-letters, body and one trailing character. The body starts at
	 * the first ASCII letter, or at 0 if there is none. "\"Hello," gives "\"", "Hello" and ",";
	 * "hi!?" gives "", "hi!" and "?".
	 */
	public SentenceWord splitString( String str ) {
		SentenceWord sentenceWord = new SentenceWord();
		int start = 0;
		int end = 0;
		for ( int i = 0; i < str.length(); i++ ) {
			int chr = str.charAt( i );
			if ( chr >= 65 && chr <= 90 || chr >= 97 && chr <= 122 ) {
				start = i;
				break;
			}
		}
		if ( str.length() > 0 ) {
			int chr = str.charAt( str.length() - 1 );

			if ( chr >= 65 && chr <= 90 || chr >= 97 && chr <= 122 ) {
				end = str.length();

			} else {
				// Only a single trailing non-letter is cut off. A one-character token like "-"
				// gives an empty body with "-" as its end.
				end = str.length() - 1;
			}
		}
		sentenceWord.setContent( str.substring( start, end ) );
		sentenceWord.setStart( str.substring( 0, start ) );
		sentenceWord.setEnd( str.substring( end, str.length() ) );
		Log.d( TAG, "start-->" + str.substring( 0, start ) );
		Log.d( TAG, "end-->" + str.substring( end, str.length() ) );

		return sentenceWord;
	}

	/**
	 * Builds HTML for Html.fromHtml. Matched words get a font color (a word score of 8 or more
	 * green, 6 or more yellow, else red, as the sentence's 80 and 60) and keep their punctuation
	 * outside the tag. Every word is followed by one space.
	 */
	public String handleSentence( List<SentenceWord> list ) {
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < list.size(); i++ ) {
			SentenceWord sentenceWord = list.get( i );
			String start = sentenceWord.getStart();
			String end = sentenceWord.getEnd();
			String content = sentenceWord.getContent();
			String temp = "";
			// Word scores are compared on a 10 scale: 9 is green, 7 yellow, 5 red. Unmatched words
			// stay plain.
			if ( sentenceWord.isMatching() ) {
				if ( sentenceWord.getScore() >= 8 ) {
					temp = start + "<font color='#8fc31f'>" + content + "</font>" + end;
				} else if ( sentenceWord.getScore() >= 6 ) {
					temp = start + "<font color='#ffd700'>" + content + "</font>" + end;
				} else {
					temp = start + "<font color='#eb6877'>" + content + "</font>" + end;
				}
			} else {
				temp = start + content + end;
			}
			sb.append( temp ).append( " " );

		}
		return sb.toString();
	}

	@Override
	public void onVolume( IOralEvalSDK iOralEvalSDK, int volume ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
			}
		} );
	}

	@Override
	public void onAudioData( IOralEvalSDK iOralEvalSDK, byte[] dat, int offset, int len ) {
		// Appends each chunk to the take's mp3. The stream is opened on the first chunk under
		// getAudioName, so it must be closed before repeatNum or index changes.
		audioLength += (long) dat.length;

		try {
			if ( audioFileOut == null ) {
				audioFileOut = new FileOutputStream( new File( files, getAudioName() ) );

			}
			audioFileOut.write( dat, offset, len );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpusData( IOralEvalSDK iOralEvalSDK, byte[] dat, int offset, int len ) {
		try {
			// All takes share one opus file name; each new stream overwrites it from the start.
			if ( opusFileOut == null ) {
				opusFileOut = new FileOutputStream( new File( files, opusName ) );// 实例化一个文件处理类，相当于创建和打开文件

			}
			opusFileOut.write( dat, offset, len );
		} catch ( IOException e ) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAsyncResult( IOralEvalSDK iOralEvalSDK, String result ) {
		Log.d( TAG, "云之声---onAsyncResult" + result );

	}

	@Override
	public void onCancel() {
		Log.d( TAG, "云之声---onCancel" );
		runOnUiThread( new Runnable() {

			@Override
			public void run() {
				// Handles a cancel the same way as an error: the session reference is dropped and
				// both streams are closed on the UI thread.
				mIOralEvalSDK = null;
				if ( audioFileOut != null ) {
					try {
						audioFileOut.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
					audioFileOut = null;
				}
				if ( opusFileOut != null ) {
					try {
						opusFileOut.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
					opusFileOut = null;
				}
			}

		} );
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes a queued advance so that the list does not move on while the screen is in the
		// background.
		MessageCenter.getInstance().removeMessage( RepeatMessageType.NEXT_WORD );
		Log.d( "NEXT_WORD", "取消NEXT_WORD" );
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		if ( mIOralEvalSDK != null ) {
			mIOralEvalSDK.stop();
		}
		MediaLogic.getInstance().stopPlay();
		MediaLogic.clearInstance();
		// State 5 keeps the player's stop callback from starting a ding or a recording while the
		// player is stopped and released.
		state = 5;
		AudioPlayer.getInstance().stop();
		AudioPlayer.getInstance().release();
	}
	@Override
	public void onCompletion( MediaPlayer mp ) {
		// Fires when the feedback sound finishes, which moves the flow to the next sentence.
		MessageCenter.getInstance().sendEmptyMessage( RepeatMessageType.NEXT_WORD );
	}

	@Override
	public void onStartOralEval() {
		Log.d( TAG, "云之声---onStartOralEval" );

	}

	/**
	 * 处理语音的分数
	 * @param result
	 */
	private void handleResult( String result ) {
		// Parses the SDK JSON again and records its first line's score. map is updated even when
		// parsing gives no score.
		ScoreResultBean bean = JSON.parseObject( result, ScoreResultBean.class );
		if ( bean != null ) {
			Lines data = bean.getLines().get( 0 );
			if ( data != null ) {
				scoreList.add( data.getScore() );
				saveScore( data.getScore() );
			}
		}
		map.put( getWorkId(), scoreList );
	}

	/**
		 * 存储每个句子的最高分
		 * @param score
		 */
	public void saveScore( float score ) {

		// Keeps the best grade per sentence on the shared sentence bean, scaled by 1.1 and capped
		// at 100 as on screen. With 70 stored, a raw 80 becomes 88 and replaces it; a raw 60 (66)
		// does not.
		Sentences sentences = sentenceList.get( index );
		float s = sentences.getScore();
		float f = (float) ( score * 1.1 );
		if ( s < f ) {
			sentences.setScore( f >= 100 ? 100 : f );
		}
	}

	/**
		 * 获取录音名称
		 * @return
		 */
	public String getAudioName() {
		// One file per take, for example a sentence with id s1 on its first retry records to
		// s1_1.mp3.
		return getWorkId() + "_" + repeatNum + ".mp3";
	}

	/**
		 * 返回作业id
		 * @return
		 */
	public String getWorkId() {
		// Gives null when there is no sentence list, which leads to names like null_0.mp3.
		String str = null;
		if ( sentenceList != null ) {
			Sentences sentences = sentenceList.get( index );
			if ( sentences != null ) {
				str = sentences.getId();
			}
		}
		return str;
	}
	public int getTime() {
		int time = 5000;

		// The recording window grows with the original: up to 5000 ms gives 5000, over 5000 adds
		// 3000 (7000 gives 10000), and over 10000 adds 5000 (12000 gives 17000).
		if ( timeSrc > 10000 ) {
			time = timeSrc + 5000;
		} else if ( timeSrc > 5000 ) {
			time = timeSrc + 3000;
		}
		return time;
	}

}
