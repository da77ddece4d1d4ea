/*
 * Customizes a GSY standard video player with its own layout and icons, an optional download
 * button and an optional bottom control bar. Flags come from XML attributes or setters. The
 * preparing, playing, buffering, pause and complete overrides call the superclass first and then
 * updateBottomContainer, so the bar follows showBottomContainer. The cover layout is kept visible
 * by filtering setViewShowState and is hidden only once the first frame reaches the surface. In
 * small-window mode the bar shrinks and dragging can be blocked, and entering fullscreen carries
 * the thumbnail, download flag and listener to the new player.
 */
package com.dorravik.gxmvideoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 界面：
 * 1. 可配置是否显示底部控制区域（自定义）
 * 2. 小窗时（自定义）底部控制区域高度变窄
 */
public class GxmVideoPlayer extends StandardGSYVideoPlayer {

	/**
	 * Whether the bottom control bar is shown; reapplied through updateBottomContainer after each
	 * superclass UI state change listed in the overrides below.
	 */
	private boolean showBottomContainer = true;
	private ImageView thumbImage;
	/**
	 * Last thumbnail source and placeholder passed to loadThumb, kept so startWindowFullscreen can
	 * load the same cover into the fullscreen player.
	 */
	private String videoUrl;
	private int placeholderRes;
	private boolean smallWindow = false; //是否为小窗状态
	private boolean canDragProgress = false;//是否能进行拖拽进度
	private boolean showDownload = false;   //是否显示下载按钮
	private OnDownloadVideoListener downloadVideoListener = null;
	/**
	 * Found in onAttachedToWindow and null until then, so updateDownloadButton does nothing before
	 * attachment.
	 */
	private ImageView downloadImageView = null;

	public GxmVideoPlayer(Context context, Boolean fullFlag) {
		super(context, fullFlag);
	}
	
	public GxmVideoPlayer(Context context) {
		super(context);
	}

	public GxmVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each attribute defaults to the field's current value, so an absent attribute leaves the
		// field unchanged.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GxmVideoPlayer);
		showBottomContainer = attributes.getBoolean(R.styleable.GxmVideoPlayer_gxm_show_bottom_container, showBottomContainer);
		smallWindow = attributes.getBoolean(R.styleable.GxmVideoPlayer_gxm_small_window, smallWindow);
		canDragProgress = attributes.getBoolean(R.styleable.GxmVideoPlayer_gxm_can_drag_progress, canDragProgress);
		// Runs after smallWindow and canDragProgress are read, so the shortened bar and drag
		// blocking reflect the XML values; showDownload is only applied later, in
		// onAttachedToWindow.
		updateSmallWindowLayout();

		showDownload = attributes.getBoolean(R.styleable.GxmVideoPlayer_gxm_show_download, showDownload);
	}

	public void setShowBottomContainer(boolean show) {
		this.showBottomContainer = show;
		updateBottomContainer();
	}

	public boolean getShowBottomContainer() {
		return showBottomContainer;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.gxm_video_player;
	}

	@Override
	protected void init(Context context) {
		super.init(context);

		getFullscreenButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through this class's startWindowFullscreen override, so the fullscreen
				// player also receives the thumbnail.
				startWindowFullscreen(context, true, true);
			}
		});
		mBottomProgressBar.setVisibility(View.GONE);
		mTitleTextView.setVisibility(View.GONE);
		mBackButton.setVisibility(View.GONE);

		updateSmallWindowLayout();

		// loadThumb draws into this view, so it must be called after init has run.
		thumbImage = (ImageView)findViewById(R.id.thumbImage);
		//mThumbImageViewLayout也可以从parent上findViewById
		if(mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)){
			//初始、普通或出错状态下强制封面占位区域可见
			mThumbImageViewLayout.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Applies showBottomContainer once inflation has finished.
		updateBottomContainer();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		downloadImageView = findViewById(R.id.download_iv);
		updateDownloadButton();
	}

	private void updateDownloadButton() {
		if (downloadImageView == null) return;
		if (showDownload) {
			downloadImageView.setVisibility(VISIBLE);
		} else {
			downloadImageView.setVisibility(GONE);
		}
		// The click handler reads downloadVideoListener at click time, so setDownloadVideoListener
		// works without rebinding the button.
		downloadImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (downloadVideoListener != null) {
					downloadVideoListener.onDownloadClick();
				}
			}
		});
	}

    /**
     * 更新小窗的大小
     */
    public void updateSmallWindowLayout(){
        // Only small-window mode changes anything. In fullscreen the bar is set to 44dp and
        // progress handling is left alone; otherwise the bar drops to 22dp.
        if(smallWindow){
            if(isIfCurrentIsFullscreen()){
                ViewGroup.LayoutParams bottomContainerLayoutParam = mBottomContainer.getLayoutParams();
                if(bottomContainerLayoutParam != null){
                    bottomContainerLayoutParam.height = CommonUtil.dip2px(getContext(),44);
                }
            } else {
                ViewGroup.LayoutParams bottomContainerLayoutParam = mBottomContainer.getLayoutParams();

                if(bottomContainerLayoutParam != null){
                    //小宽度时改变控制面板的高度
                    bottomContainerLayoutParam.height = CommonUtil.dip2px(getContext(),22);
                }

                if(!canDragProgress){
                    //小宽度时禁止拖动进度
                    mProgressBar.setThumb(getResources().getDrawable(R.drawable.gxm_empty_shape));
                    // Returning true consumes every touch, so the SeekBar never starts a drag;
                    // with the empty thumb drawable nothing looks draggable either.
                    mProgressBar.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    //小宽度时允许拖动进度
                    mProgressBar.setThumb(getResources().getDrawable(R.drawable.gxm_video_seek_thumb));
                    // Clearing the listener hands touches back to the SeekBar's own drag handling.
                    mProgressBar.setOnTouchListener(null);
                }
            }
        }
    }

	@Override
	public int getEnlargeImageRes() {
		return R.drawable.in_full_screen;
	}

	@Override
	public int getShrinkImageRes() {
		return R.drawable.out_full_screen;
	}

	@Override
	public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
		// The cast assumes the superclass builds the fullscreen player as a GxmVideoPlayer.
		GxmVideoPlayer gxmVideoPlayer = (GxmVideoPlayer) super.startWindowFullscreen(context,actionBar,statusBar);
		//这里给全屏的播放器设置上封面图（全屏会重新new新的播放器，丢失原本小屏幕赋给播放器的封面图地址）
		gxmVideoPlayer.loadThumb(videoUrl,placeholderRes);
		return gxmVideoPlayer;
	}

	/**
	 * 移动滑动冲突，在触碰到surface的方法
	 *
	 * @param deltaX 移动距离
	 * @param deltaY 移动距离
	 */
	@Override
	protected void touchSurfaceMoveFullLogic(float deltaX, float deltaY) {
		// The flags are cleared after the superclass call, so whatever it set from the move
		// distance is overridden and the three gestures stay off.
		super.touchSurfaceMoveFullLogic(deltaX, deltaY);
		//不再响应左右滑动拖拽
		mChangePosition = false;
		//不再响应音量滑动拖拽
		mChangeVolume = false;
		//不再响应亮度调节
		mBrightness = false;
	}

	/**
	 * 保存并加载视频封面图（取视频第1秒的帧）
	 */
	public void loadThumb(String videoUrl,int placeholderRes){
		this.videoUrl = videoUrl;
		this.placeholderRes = placeholderRes;
		// Uses the application context so the request is not bound to one screen's lifecycle.
		// Glide's frame() takes microseconds, so 1000000L is 1 s into the video. The placeholder
		// shows while loading and also on failure.
		Glide.with(getContext().getApplicationContext())
				.setDefaultRequestOptions(new RequestOptions()
						.frame(1000000L)
						.centerCrop()
						.error(placeholderRes)
						.placeholder(placeholderRes))
				.load(videoUrl)
				.into(thumbImage);
	}

	@Override
	public void onSurfaceUpdated(Surface surface) {
		super.onSurfaceUpdated(surface);
		// 首帧渲染出来之后加载 交互视图预加载的图片 隐藏mThumbImageViewLayout
		if (mThumbImageViewLayout != null  && mThumbImageViewLayout.getVisibility() == VISIBLE) {
			// Set directly rather than through setViewShowState, whose override drops any
			// non-VISIBLE request for this layout; INVISIBLE keeps its space in the layout.
			mThumbImageViewLayout.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Set when the user taps to toggle the controls or starts dragging the seek bar, and cleared
	 * in changeUiToNormal. While it is set, the playing states leave the start button as the
	 * superclass shows it.
	 */
	protected boolean uiToggled;

	@Override
	protected void setViewShowState(View view, int visibility) {
		//封面区域只接受设为可见，其余状态由本类自行控制
		if(view == mThumbImageViewLayout && visibility != VISIBLE){
			return;
		}

		super.setViewShowState(view, visibility);
	}

	@Override
	protected void onClickUiToggle() {
		uiToggled = true;
		super.onClickUiToggle();
	}

	@Override
	protected void changeUiToNormal() {
		super.changeUiToNormal();
		uiToggled = false;
	}

	@Override
	protected void changeUiToPreparingShow() {
		super.changeUiToPreparingShow();
		setViewShowState(mStartButton, INVISIBLE);
		updateBottomContainer();
	}

	private void updateBottomContainer() {
		// Goes through setViewShowState so the superclass's visibility handling still applies to
		// the bar.
		if (showBottomContainer) {
			setViewShowState(mBottomContainer, VISIBLE);
		} else {
			setViewShowState(mBottomContainer, GONE);
		}
	}

	@Override
	protected void changeUiToPlayingBufferingShow() {
		super.changeUiToPlayingBufferingShow();
		if (!uiToggled) {
			//未手动切换界面时隐藏开始按钮
			setViewShowState(mStartButton, INVISIBLE);
		}
		updateBottomContainer();
	}

	@Override
	protected void changeUiToPlayingShow() {
		super.changeUiToPlayingShow();
		if (!uiToggled) {
			setViewShowState(mStartButton, INVISIBLE);
		}
		updateBottomContainer();
	}

	@Override
	protected void changeUiToPauseShow() {
		super.changeUiToPauseShow();
		updateBottomContainer();
	}

	@Override
	protected void changeUiToCompleteShow() {
		super.changeUiToCompleteShow();
		updateBottomContainer();
	}


	@Override
	public void startAfterPrepared() {
		super.startAfterPrepared();
		// Playback has started, so the start button is hidden even if the user toggled the UI.
		setViewShowState(mStartButton, INVISIBLE);
		updateBottomContainer();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Dragging the seek bar counts as a manual toggle, so later playing states do not hide the
		// start button.
		uiToggled = true;
		super.onStartTrackingTouch(seekBar);
	}

    /**
     * 设置为小窗状态，具体影响：控制面板，以及底部进度条
     */
    public void setSmallWindow(boolean smallWindow) {
        this.smallWindow = smallWindow;
        updateSmallWindowLayout();
    }

	/**
	 * 设置是否可以进行拖拽进度
	 */
	public void setCanDragProgress(boolean canDragProgress) {
		this.canDragProgress = canDragProgress;
        // Only has an effect while smallWindow is true, since updateSmallWindowLayout does nothing
        // otherwise.
        updateSmallWindowLayout();
    }

	/**
	 * 获取是否显示下载按钮的标志位
	 */
	public boolean getShowDownload() {
		return showDownload;
	}

	/**
	 * 设置是否显示下载按钮的标志位
	 */
	public void setShowDownload(boolean showDownload) {
		this.showDownload = showDownload;
		// Takes effect at once if the view is attached; before that the flag is only stored and is
		// applied in onAttachedToWindow.
		updateDownloadButton();
	}

	/**
	 * 获取下载按钮的点击监听器
	 */
	public OnDownloadVideoListener getDownloadVideoListener() {
		return downloadVideoListener;
	}

	/**
	 * 设置下载按钮的点击监听器
	 */
	public void setDownloadVideoListener(OnDownloadVideoListener downloadVideoListener) {
		this.downloadVideoListener = downloadVideoListener;
	}

	/**
	 * 重写父类中的cloneParams，别忘了拷贝自定义参数。
	 */
	@Override
	protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
		super.cloneParams(from, to);
		// Both casts assume the two players are GxmVideoPlayer instances; the thumbnail is carried
		// separately by startWindowFullscreen.
		GxmVideoPlayer f = (GxmVideoPlayer)from;
		GxmVideoPlayer t = (GxmVideoPlayer)to;
		t.setShowDownload(f.getShowDownload());
		t.setDownloadVideoListener(f.getDownloadVideoListener());
	}

	/**
	 * 重写父类中的updateStartImage方法
	 */
	@Override
	protected void updateStartImage() {
		if(mStartButton instanceof ImageView){
			ImageView imageView = (ImageView) mStartButton;
			// Playing and error states show the pause icon; every other state shows the play icon.
			if(mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_ERROR){
				imageView.setImageResource(R.drawable.gxm_video_pause);
			}else {
				imageView.setImageResource(R.drawable.gxm_video_play);
			}
		} else {
			//调用GSY的方法
			super.updateStartImage();
		}
	}

}
