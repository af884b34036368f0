/*
 * Connects Unity scripts to the iFlytek speech recognizer and to MediaPlayer playback, through one
 * lazily created instance that the static wrappers at the end forward to. init must run first to
 * set the activity and the temp wav and amr files, and _InitSDK then creates the recognizer and
 * its listener. A recording session clears earlier text, configures the recognizer to save a wav
 * file, and the listener pushes the growing text, error descriptions and numeric event codes to a
 * named Unity object through UnitySendMessage. On the last result the wav is re-encoded to amr and
 * its length measured; that amr file is also what GetAudioBuffer returns and what PlayAudioBuffer
 * overwrites before playing. Event codes: 0, 1 and 2 mark start stages, 3 stop, 4 cancel, 5 end of
 * session or error, 6 playback stopped, 7 playback failed, 8 playback started.
 */
package com.sdk.common;

import android.app.Activity;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;
import com.xg.sdk.utils.CYLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *类似单例的模式，创建一个实例，用来读取 从unity到unity自己的接口
 * 和传递event事件+文字传入特定函数
 */
public class SpeechEngine {
	private Activity mActivity; // 获取unity当前的activity
	private SpeechRecognizer mIat;  // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
	/**
	 * Insertion order is kept, so joining the values rebuilds the text in the order segments
	 * arrived; a repeated sn replaces its text in place without moving it.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();	// 用HashMap存储听写结果
	private String mEngineType = "cloud";	// 引擎类型
	private MediaPlayer mPlayer=null;
	private File myRecAudioFile; 	// 录音缓存文件
	private File myAmrFile;			// 录音转换成amr格式的缓存文件
	private String strTempFile="iat.wav";			// 语音转换wav名称
	private String strTempAmrFile="iat.amr";        // 语音缓存名称
	private String mReceiverObjectName="";
	private String mFuncName="";
	private String mTextFunc="";
	private String mErrorFunc="";
	/**
	 * Set only on the last result of a session and returned unchanged by _GetAudioTime until the
	 * next one.
	 */
	private double mAudioTime=0;	// 语音时长，单位：ms
	private boolean mIsInited=false;
	private static SpeechEngine mInstance =null;
	/**
	 * Created on the first call; every static wrapper goes through here, so all callers share one
	 * recognizer, player and file pair.
	 */
	public static SpeechEngine getInstance(){
		if( mInstance==null ){
			mInstance =new SpeechEngine();
		}
		return mInstance;
	}
	/**
	 * Clears mPlayer so a later PlayVoice builds a fresh player; the recognizer is cancelled
	 * before it is destroyed.
	 */
	public void onDestroy(){
		if( mPlayer!=null ){
	    	mPlayer.stop();
	    	mPlayer.reset(); //切换资源，记得reset()
	    	mPlayer.release();
	    	mPlayer=null;
		}
		if( mIat!=null ){
			mIat.cancel();
			mIat.destroy();
		}
	}
	/**
	 * The three names are read by the Send helpers on every message; until this runs they send to
	 * empty names.
	 */
	public void _SetUnityReceiver(String _receiverObjectName,String _funcName, String _textCallBack, String _errorFunc){
		mReceiverObjectName=_receiverObjectName;
		mFuncName=_funcName;
		mTextFunc=_textCallBack;
		mErrorFunc =_errorFunc;
		CYLog.getInstance().d("接受到回掉信息");
	}

	/**
	 * Must run before _InitSDK and any recording, since mActivity and both file paths come only
	 * from here. Deleting and recreating the files leaves both empty, so audio from an earlier run
	 * is not returned; an IOException is only printed.
	 */
	public void init(Activity activity){
		mActivity = activity;
		File fpath = new File(Environment.getExternalStorageDirectory() + "/msc/");// 存放转消息的临时文件
		fpath.mkdirs();		//	生成目录
		myRecAudioFile = new File(fpath.getAbsolutePath(), strTempFile);
		myAmrFile=new File(fpath.getAbsolutePath(), strTempAmrFile);
		if (myRecAudioFile.exists()){
			myRecAudioFile.delete();
		}
		if (myAmrFile.exists()){
			myAmrFile.delete();
		}
		try {
			myRecAudioFile.createNewFile();		//	创建临时录音文件
			myAmrFile.createNewFile();
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	//region 初始化
	public void _InitSDK(String appKey){
		// The flag makes repeated calls do nothing; mIat and mRecognizerListener are assigned only
		// here, so recording and stopping depend on this having run.
		if( !mIsInited ){
			// 设置你申请的应用appid
			SpeechUtility.createUtility (mActivity, "appid=" + appKey);
			mIat = SpeechRecognizer.createRecognizer (mActivity, new InitListener () {
				@Override
				public void onInit(int code){
					CYLog.getInstance().d("初始化，返回码：" + code);
				}
			});
			mRecognizerListener=new RecognizerListener() {
				//开始录音
				@Override
				public void onBeginOfSpeech(){
					CYLog.getInstance().d("开始说话");
				}
				//错误回调监听
				@Override
				public void onError(SpeechError error){
					// The error text goes to the error function, then event 5, the same code a
					// successful session ends with.
					CYLog.getInstance().d(error.getPlainDescription(true));
					SendErrorForUnity(error.getPlainDescription(true));
					SendEventMessageForUnity("5");
				}
				//结束录音
				@Override
				public void onEndOfSpeech(){
					CYLog.getInstance().d("结束说话");
				}
				//回调监听结果
				@Override
				public void onResult(RecognizerResult results,boolean isLast){
					// Runs for every partial result, so Unity receives the text repeatedly as it
					// grows.
					printResult(results);
					if(isLast){
						CYLog.getInstance().d("最后一次的监听");
						// Zeroed first so a failed conversion leaves a duration of 0 rather than
						// the previous session's.
						mAudioTime=0;
						// 最后一次监听制作amr录音缓存，获取录音时长
						try {
							// Reads the wav that the recognizer saved to asr_audio_path during
							// this session.
							wav2amr(myRecAudioFile.getAbsolutePath(),myAmrFile.getAbsolutePath());
							mAudioTime=_getAudioTime();
						} catch (IOException e) {
							e.printStackTrace();
							CYLog.getInstance().d("识别失败");
						}
						// Sent whether or not the conversion succeeded.
						SendEventMessageForUnity("5");
					}
				}
				//音量变化
				@Override
				public void onVolumeChanged(int volume,byte[] data){
					CYLog.getInstance().d("当前正在说话，音量大小：" + volume);
				}
				//扩展用接口
				@Override
				public void onEvent(int eventType,int arg1,int arg2,Bundle obj){}
			};
			mIsInited = true;
		}
	}

	public boolean _IsInited(){
		return mIsInited;
	}
	//endregion
	//region 开始启动录音
	private RecognizerListener mRecognizerListener;
	// 参数设置
	private void setParam(){// 清空参数
		// Clearing "params" drops earlier settings before all of them are applied again each
		// session. The vad values are in milliseconds, so 10000 means ten seconds of silence
		// before timing out at the start or ending at the end, and the saved wav at 8000 Hz is
		// what wav2amr later encodes.
		mIat.setParameter ("params", null);
		// 设置听写引擎
		mIat.setParameter ("engine_type", mEngineType);
		// 设置返回结果格式：json
		mIat.setParameter ("result_type", "json");
		// 设置语言
		mIat.setParameter("language","zh_cn");
		// 设置语言区域
		mIat.setParameter ("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter ("vad_bos", "10000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter ("vad_eos", "10000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter ("asr_ptt", "1");
		// 设置采样率
		mIat.setParameter ("sample_rate", "8000");
		// 设置音频保存类型
		mIat.setParameter ("audio_format", "wav");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter ("asr_audio_path", myRecAudioFile.getAbsolutePath());
	}
	//解析Json数据
	private void printResult(RecognizerResult results){
		String text=JsonParser.parseIatResult (results.getResultString ());
		String sn=null;
		// 读取json结果中的sn字段
		try {
			// If parsing fails, sn stays null and the text is stored under a null key, which the
			// map accepts.
			JSONObject resultJson=new JSONObject (results.getResultString ());
			sn=resultJson.optString ("sn");
		}catch (JSONException e){
			e.printStackTrace ();
		}
		// Each call resends the whole joined text: segments sn 1 "你好" then sn 2 "世界" give "你好" and
		// then "你好世界".
		mIatResults.put (sn, text);
		StringBuffer resultBuffer=new StringBuffer ();
		for( String key:mIatResults.keySet ()){
			resultBuffer.append (mIatResults.get (key));
		}
		SendTextCallForUnity(resultBuffer.toString());
	}

	/**
	 开始、停止、取消录音
	 */
	public void _StartRecord(){
		// Event 0 comes before any state changes, 1 after parameters are set, and 2 after
		// startListening whatever it returned; a nonzero ret is only logged.
		SendEventMessageForUnity("0");
		// Clearing stops the new session's text from being appended to the last one, and the wav
		// is deleted so the recognizer writes a fresh file.
		mIatResults.clear ();
		//每次开始前都删除语音缓存文件
		if (myRecAudioFile.exists()){
			myRecAudioFile.delete();
		}
		//设置听写参数
		setParam ();
		SendEventMessageForUnity("1");
		// 开始听写 如何判断一次听写结束：OnResult isLast=true或者onError回调
		int ret=mIat.startListening (mRecognizerListener);
		if( ret!=0 ){
			CYLog.getInstance().d("听写失败,错误码：" + ret);
		}else {
			CYLog.getInstance().d("请开始说话…");
		}
		SendEventMessageForUnity("2");
	}
	public void _StopRecord(){
		CYLog.getInstance().d("停止听写");
		// After stopping, remaining results still arrive through the listener, ending with isLast;
		// event 3 is sent even when nothing was listening.
		if (mIat.isListening()) {
			// 停止录音
			mIat.stopListening ();
		}
		SendEventMessageForUnity("3");
	}

	/**
	 * Cancelling discards the session, so no last result follows.
	 */
	public void _CancelTask(){
		// 取消录音
		mIat.cancel ();
		CYLog.getInstance().d("取消听写");
		SendEventMessageForUnity("4");
	}
	//endregion
	//region 加载播放语音缓存
	public void _PlayAudioBuffer(byte[] _bytes){
		//制造amr临时缓存文件
		OutputStream output =null;
		BufferedOutputStream bufferedOutput=null;
		// The given bytes replace the recorded amr file, so GetAudioBuffer afterwards returns
		// these bytes; if writing fails the error is printed and playback is still attempted.
		try {
			//创建缓存文件
			if( myAmrFile.exists() ){		//如果存在就删除掉上次的amr文件
				myAmrFile.delete();
			}
			myAmrFile.createNewFile();
			//写入文件
			output = new FileOutputStream(myAmrFile);
			bufferedOutput =new BufferedOutputStream(output);
			bufferedOutput.write(_bytes);
			bufferedOutput.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				//关闭创建的流
				if (output!= null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bufferedOutput!= null) {
					bufferedOutput.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//播放音频
		PlayVoice();
	}
	private void PlayVoice(){
		try {
			// The completion listener is attached only when the player is created. StopPlayVoice
			// nulls mPlayer on completion; a player that is still playing or has failed is reset.
			if( mPlayer!=null ){
				mPlayer.reset();
			}
			if( mPlayer==null ){
				mPlayer = new MediaPlayer();
				//每次初始化的时候播放结束回掉函数
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0){
						// 播放结束释放资源
						StopPlayVoice();
					}
				});
			}
			// prepare is synchronous, so a bad file raises here and is reported as event 7.
			mPlayer.setDataSource(myAmrFile.getAbsolutePath());
			mPlayer.prepare();//装载流媒体
			mPlayer.start(); //开始

			SendEventMessageForUnity("8");
		}catch (IllegalArgumentException | IllegalStateException | IOException e1 ){
			SendEventMessageForUnity("7");
		}
	}

	/**
	 * Called by the completion listener and from outside; event 6 is sent even when no player
	 * exists.
	 */
	public void StopPlayVoice(){
		if( mPlayer!=null ){
			mPlayer.stop();
			mPlayer.release();
			mPlayer =null;
		}
		SendEventMessageForUnity("6");
	}
	//endregion
	//region 读取音频文件byte流和音频时长
	public byte[] _GetAudioBuffer(){
		// The array is sized from the file length; null is returned if the file cannot be opened.
		byte[] buffer = null;
		try{
			InputStream input = new FileInputStream(myAmrFile);
			buffer = new byte[(int) myAmrFile.length()];
			input.read(buffer);
			input.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	public double _GetAudioTime(){
		return mAudioTime;
	}
	/**
	 * Measures the amr file with a player of its own, so a voice that is playing goes on. A file
	 * that cannot be prepared gives 0.
	 */
	public double _getAudioTime(){
		MediaPlayer player = new MediaPlayer();
		double timeLength=0;
		try {
			player.setDataSource(myAmrFile.getAbsolutePath());
			player.prepare();//准备播放
			// getDuration is in milliseconds, so a 3.2 second clip gives 3200.0.
			timeLength=player.getDuration();
		}catch (IllegalArgumentException | IllegalStateException | IOException e1){
		}
		player.release();		//用完马上释放
		return timeLength;
	}
	//endregion
	//region 提供信息给unity脚本
	private void SendEventMessageForUnity(String _param){ //发送事件
		CYLog.getInstance().d("回调unity事件:" + _param);
		UnityPlayer.UnitySendMessage(mReceiverObjectName, mFuncName, _param);
	}

	private void SendTextCallForUnity(String _param){ //发送解析返回的文字
		UnityPlayer.UnitySendMessage(mReceiverObjectName, mTextFunc, _param);
	}
	private void SendErrorForUnity(String _param){ //发送录音错误信息
		CYLog.getInstance().d("回调录音错误");
		UnityPlayer.UnitySendMessage(mReceiverObjectName, mErrorFunc, _param);
	}
	//endregion

	void wav2amr(String wavFileName,String amrFileName) throws IOException
	{
		// The wav is passed through AmrInputStream in reads of up to 1024 bytes, and the encoded
		// frames are written after the six-byte header below.
		InputStream inStream = new FileInputStream (wavFileName);
		AmrInputStream amrStream=new AmrInputStream (inStream);
		if (myAmrFile.exists()){
			myAmrFile.delete();
		}
		myAmrFile.createNewFile();
		OutputStream out = new FileOutputStream (myAmrFile);

        /* 通过AmrInputStream这个类把所有的内容转换编码成amr */

		byte [] buffer = new byte[1024];
		int len;

        /* 自行添加amr文件头 */
		out.write (35);
        /* 对应ASCII为 '#' */
		out.write (33);
        /* 对应ASCII为 '!' */
		out.write (65);
        /* 对应ASCII为 'A' */
		out.write (77);
        /* 对应ASCII为 'M' */
		out.write (82);
        /* 对应ASCII为 'R' */
		out.write (10);
        /* amr头文件结束标志，对应ASCII为 换行 */

		while ((len = amrStream.read(buffer)) != -1)
		{
			// read returns 0 while the encoder has no output yet; -1 ends the stream.
			out.write (buffer,0,len);
		}
		// An IOException thrown before here propagates to onResult, which logs it and leaves the
		// duration at 0.
		out.close();
		amrStream.close();
	}


	//region 静态调用
	public static void InitSDK(String appKey){
		// Each static entry point forwards to the single instance, so callers need no object
		// reference.
		getInstance()._InitSDK(appKey);
	}
	public static boolean IsInited(){
		return getInstance()._IsInited();
	}
	public static void StartRecord(){
		getInstance()._StartRecord();
	}
	public static void StopRecord(){
		getInstance()._StopRecord();
	}
	public static void CancelTask(){
		getInstance()._CancelTask();
	}
	public static void PlayAudioBuffer(byte[] data){
		getInstance()._PlayAudioBuffer(data);
	}
	public static byte[] GetAudioBuffer(){
		return getInstance()._GetAudioBuffer();
	}
	public static double GetAudioTime(){
		return getInstance()._GetAudioTime();
	}
	public static void SetUnityReceiver(String goName, String evtFunc, String textFunc, String errFunc){
		getInstance()._SetUnityReceiver(goName, evtFunc, textFunc, errFunc);
	}
	//endregion
}
