/*
 * Animates a scrolling overlay of entries, each an avatar bitmap and a line of text on a
 * translucent rounded strip, moving right to left in horizontal rows. init() sets dp-based sizes,
 * copies the entry list and loads avatars on a background thread, then starts the Logic thread.
 * That thread waits for layout, builds the rows with setRom(), then every update_time ms calls
 * logic() to place one free entry on an open row and move all entries left, and posts to handler
 * so that onDraw() repaints on the UI thread. logic(), onDraw() and the private init() all lock
 * the view while they touch list_fly.
 */
package com.tv.galsalia.module.newsinfo.views.flyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class NewsFlyView extends View {

	/**
	 * 存放文字的集合
	 */
	private ArrayList<TextSprite> list;

	/**
	 * 每帧之间停顿的时间
	 */
	private int update_time;

	/**
	 * 循环
	 */
	private boolean end;

	/**
	 * 图片显示控制
	 */
	private DisplayImageOptions options;

	/**
	 * 每一条的运动速度
	 */
	private float[] speed;

	/**
	 * 每一行不可添加对象的间距
	 */
	private int spacing;

	/**
	 * 每一条 是否可以添加文字
	 */
	private boolean[] is_add;

	/**
	 * 当前的第几条
	 */
	private int which_text = 0;

	/**
	 * FLASH画布高
	 */
	private int height;

	/**
	 * FLASH画布宽
	 */
	private int width;

	/**
	 * FLASH帧数
	 */
	private int frames;

	/**
	 * 通知重绘的句柄
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that built the view, because the Handler is created there with no
		// Looper argument; invalidate() must be called from the UI thread, not from Logic.
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	/**
	 * 文本颜色 （默认取值赋值到这里 同时取值也从这里取 赋值到TextSprite中）
	 */
	private int[] text_color = new int[] { 0xffffffff };

	/**
	 * 文字大小 （默认从这里取值 赋值到TextSprite中）
	 */
	private int min_text_size;

	/**
	 * 文字大小 （默认从这里取值 赋值到TextSprite中）
	 */
	private int max_text_size;

	/**
	 * 默认图片
	 */
	private Bitmap def_bitmap;

	/**
	 * 初始化各项默认值并启动绘制线程
	 */
	public void init(Context context, ArrayList<TextSprite> list, int frames,
			int rom) {
		this.setBackgroundColor(Color.TRANSPARENT);
		this.frames = frames;
		// frames must be non-zero, because setFrames() derives update_time = 1000 / frames; for
		// example 25 frames gives a 40 ms pause per tick.
		this.setFrames(frames);
		this.rom = rom;

		// setRom() gives each row one fixed speed drawn from [min_speed, max_speed); the speed is
		// the number of pixels moved left per tick.
		this.min_speed = 1.3f;
		this.max_speed = 2.5f;

		// Both text sizes are 18 dp, so logic() picks the same size for every entry until a setter
		// changes them.
		this.max_text_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());

		this.min_text_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());

		// bitmap_size is the avatar side and the strip height, and the strip top sits
		// bitmap_height above the row baseline; with these values the strip runs from 30 dp above
		// to 5 dp below the baseline.
		this.bitmap_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources()
						.getDisplayMetrics());

		this.bitmap_height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
						.getDisplayMetrics());

		// Text starts this far right of the strip's left edge so that it clears the avatar.
		this.text_left = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
						.getDisplayMetrics());

		// dataChange() touches only list and the sprites, so it can run before list_fly exists.
		dataChange(list);
		list_fly = new ArrayList<ArrayList<TextSprite>>();
		def_bitmap = drawableToBitmap(context.getResources().getDrawable(
				R.drawable.head_default_img));

		// Scaled to the same square as the loaded avatars, so the fallback lines up in onDraw().
		def_bitmap = Bitmap.createScaledBitmap(def_bitmap, this.bitmap_size,
				this.bitmap_size, true);// 缩放后的
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// Added to each entry's measured text width in logic(). A row reopens only when the
		// previous entry's full length has entered the screen, so this also sets the gap between
		// entries.
		spacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
						.getDisplayMetrics());

		paint_item_bg = new Paint();
		paint_item_bg.setColor(0x80000000);
		paint_item_bg.setAntiAlias(true);
		int def_img = R.drawable.title_right_btn_user;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(def_img).showImageOnFail(def_img)
				.showStubImage(def_img).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// end must be true before the thread starts, or Logic.run() returns at once.
		this.end = true;
		new Logic().start();
	}

	/**
	 * 重新加载可以用的集合
	 * 
	 * @param list
	 */
	public void dataChange(ArrayList<TextSprite> list) {
		if (list != null) {
			// Shallow copy: later changes to the caller's list do not reach the view, but the
			// TextSprite objects are shared, and logic() writes their positions.
			this.list = (ArrayList<TextSprite>) list.clone();
			which_text = 0;
		}
		// When list is null, the previous list is kept and its avatars are loaded again.
		new Thread() {
			public void run() {
				for (int i = 0; i < NewsFlyView.this.list.size(); i++) {
					final TextSprite ts = NewsFlyView.this.list.get(i);
					final ImageLoader loader = ImageLoader.getInstance();
					// A disc-cache hit is decoded and rounded on this worker thread. A miss goes
					// through loadImage(), and its listener sets the bitmap when the load
					// completes; until then onDraw() falls back to def_bitmap.
					final File f_img = DiscCacheUtil.findInCache(ts.getImg_url(), loader.getDiscCache());
					if(f_img == null){
						ImageLoader.getInstance()
						.loadImage(ts.getImg_url(), options,
								new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ts.setBitmap
								(BitmapUtils.getRoundedBitmap(
										loadedImage
										, bitmap_size, Color.WHITE));
							}

						});
					}else{
						Bitmap b = BitmapUtils.getBitmapFromFile(f_img.getAbsolutePath());
						b = BitmapUtils.getRoundedBitmap(b
								, bitmap_size, Color.WHITE);
						ts.setBitmap(b);
					}
				}
			}
		}.start();
	}

	private synchronized void init() {
		if (list_fly != null) {
			for (int i = 0; i < list_fly.size(); i++) {
				// remove(i) followed by i-- always takes index 0, so this empties list_fly and
				// marks every on-screen sprite free for logic() to place again.
				for (TextSprite ts : list_fly.remove(i)) ts.setIsAdd(false);
				i--;
			}
		}
	}

	/**
	 * 行数
	 */
	private int rom;
	/**
	 * 每一行的Y坐标
	 */
	private int rom_y[];
	/**
	 * FLASH画笔
	 */
	private Paint paint;
	/**
	 * Translucent black (alpha 0x80) strip drawn behind each entry.
	 */
	private Paint paint_item_bg;
	/**
	 * 二维文字集合
	 */
	private ArrayList<ArrayList<TextSprite>> list_fly;
	/**
	 * 每次移动时候的速度
	 */
	private float min_speed;
	private float max_speed;

	private int bitmap_size;

	private int text_left;
	
	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int[] getText_color() {
		return text_color;
	}

	public void setText_color(int[] text_color) {
		this.text_color = text_color;
	}

	public float getMax_text_size() {
		return max_text_size;
	}

	public void setMax_text_size(int max_text_size) {
		this.max_text_size = max_text_size;
	}

	public float getMin_text_size() {
		return min_text_size;
	}

	public void setMin_text_size(int min_text_size) {
		this.min_text_size = min_text_size;
	}

	public float getMax_speed() {
		return max_speed;
	}

	/**
	 * Takes effect by rebuilding every row through setRom(), which also clears the entries on
	 * screen and draws new row speeds.
	 */
	public void setMax_speed(float max_speed) {
		this.max_speed = max_speed;
		setRom(rom);
	}

	public float getMin_speed() {
		return min_speed;
	}

	public void setMin_speed(float min_speed) {
		this.min_speed = min_speed;
		setRom(rom);
	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int frames) {
		this.frames = frames;
		// Integer division: more than 1000 frames gives 0, and the thread then does not pause
		// between ticks.
		update_time = 1000 / frames;
	}

	public int getRom() {
		return rom;
	}

	public void setRom(int rom) {
		// Splits height into rom equal bands, with each baseline at 70% of its band; for example,
		// height 300 and rom 3 give y = 100 and baselines 70, 170, 270. rom must be at least 1,
		// because logic() calls nextInt(is_add.length). Before layout height is 0 and every
		// baseline is 0, so Logic calls this again once the size is known.
		init();
		this.rom = rom;
		rom_y = new int[rom];
		speed = new float[rom];
		is_add = new boolean[rom];
		int y = (int) (height / (float) rom);
		for (int i = 0; i < rom_y.length; i++) {
			rom_y[i] = (int) (y * i + y * 0.7);
			speed[i] = (float) (Math.random() * (max_speed - min_speed) + min_speed);
			is_add[i] = true;
		}
	}

	private int bitmap_height;

	/**
	 * The view does nothing useful until init() runs; onDraw() reads def_bitmap and list_fly,
	 * which init() sets.
	 */
	public NewsFlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 关闭启动程序 注意：再次启动组件的时候要重新new 对象，因为此处已经close属于结束类型方法
	 */
	public void stop() {
		// The loops in Logic check end, so the thread exits after at most its current sleep.
		this.end = false;
		def_bitmap.recycle();
	}

	/**
	 * While true, Logic still sleeps each tick, but it neither moves entries nor asks for a
	 * redraw.
	 */
	private boolean is_pause = false;

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// logic() changes the rows on its own thread under the same lock (the view). After stop()
		// def_bitmap is recycled, so a redraw still pending draws nothing.
		if (def_bitmap.isRecycled()) {
			return;
		}
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList<TextSprite> list_rom = list_fly.get(i);
			for (int j = 0; j < list_rom.size(); j++) {
				TextSprite ts = list_rom.get(j);
				if (ts != null) {
					try{
						Bitmap b = ts.getBitmap();
						if(b == null || b.isRecycled()){
							b = def_bitmap;
						}
						// Half of bitmap_size, the strip height, so each end of the strip is a
						// semicircle.
						float round = bitmap_size / 2;
						// The strip stops bitmap_size / 2 short of the entry's full length.
						RectF rectF = new RectF(ts.getX(), ts.getY() - bitmap_height, ts.getX()
								+ ts.getLenght() - bitmap_size / 2, ts.getY()
								- bitmap_height + bitmap_size);
						canvas.drawRoundRect(rectF, round, round, paint_item_bg);
						// The -1 offsets shift the avatar one pixel up and to the left over the
						// strip.
						canvas.drawBitmap(b, ts.getX()-1, ts.getY() - bitmap_height-1, paint);
						// 绘制文字
						paint.setTextSize(ts.getText_size());
						paint.setColor(ts.getText_color());
						// The text baseline sits bitmap_height / 4 above the row baseline, inside
						// the strip.
						canvas.drawText(ts.getText(), ts.getX() + text_left, ts.getY()
								- bitmap_height / 4, paint);
					}catch(NullPointerException ex){
						continue;
					}
				}
			}
		}
	}

	/**
	 * drawable转bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth();// 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		// Transparent or translucent drawables keep an alpha channel; opaque ones use the smaller
		// RGB_565 format.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
						Bitmap.Config.ARGB_8888
						:Bitmap.Config.RGB_565;
		bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
		Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}

	private boolean checkAdd() {
		// True as soon as one entry is off screen; when every entry is showing, logic() only moves
		// the existing ones.
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isAdd())
				return true;
		}
		return false;
	}

	/**
	 * 主要逻辑 这部分是想往缓存中添加值，不是针对集合中的值操作（集合中的值是TextSprite） 想缓存中的值操作至于一条
	 * TextSprite对象在一个集合中，集合的增加数量等同这样 是这个画布中充满的同时，每个文本对象具体的数据是集合中的
	 */
	private synchronized void logic() {
		if (checkAdd() && list.size() > 0) {
			// Starts at a random row and walks forward, wrapping to 0, until it finds an open row.
			// After is_add.length steps with none found, i rests on a closed row and the check
			// below adds nothing.
			int i = new Random().nextInt(is_add.length);// 取得随机行
			for (int j = 0; j < is_add.length; j++) {
				if (is_add[i]) {
					break;
				} else {
					i++;
					if (i == is_add.length) {
						i = 0;
					}
				}
			}
			if (is_add[i]) {
				if (which_text >= list.size()) {
					which_text = 0;
				}
				TextSprite ts = list.get(which_text);
				// which_text advances even when the chosen entry is already on screen and gets
				// skipped, so the next tick tries the following one.
				which_text++;
				if (ts != null && !ts.isAdd()) {
					try {
						// Starting at x = width places the entry just past the right edge.
						ts.setX(width);// X坐标（从屏幕的最右侧出现）
						ts.setY(rom_y[i]);// x y 坐标 （y是此对象的属于的行号,所以y=条目距离顶端的距离+y距离第一行的距离）
						ts.setSpeed_x(speed[i]);// 对象的移动速度（每次向左的举例）
						int text_size = (int) (min_text_size + (Math.random() * (max_text_size - min_text_size)));
						ts.setText_size(text_size);// 对象的文本大小
						// The check below clamps the index to the last color if the product
						// reaches the array length.
						int which_color = (int) (Math.random() * text_color.length);
						if (which_color == text_color.length)
							which_color--;
						int color = text_color[which_color];
						ts.setText_color(color);// 对象的文本颜色
						Paint paint = new Paint();
						paint.setTextSize(text_size);
						// The entry's full extent, text width at its size plus spacing; it sets
						// the strip width, the exit test and when the row reopens.
						int length = (int) paint.measureText(ts.getText()) + spacing;
						if (length != 0) {
							ts.setLenght(length);// 对象复选的时候就间隔
							ts.setWhich_rom(i);
	
							ArrayList<TextSprite> list_rom = null;
							// list_fly rows are created lazily; rows below i that are still missing
							// are added empty first, so that row i sits at index i of list_fly.
							if (i >= list_fly.size()) {
								list_rom = new ArrayList<TextSprite>();
								while (list_fly.size() < i) list_fly.add(new ArrayList<TextSprite>());
								list_fly.add(list_rom);
							} else {
								list_rom = list_fly.get(i);
							}
	
							// Entries without an image URL use the default avatar directly.
							if (StringUtil.isEmpty(ts.getImg_url())) {
								ts.setBitmap(def_bitmap);
							}
							ts.setIsAdd(true);
							list_rom.add(ts);
							// The row stays closed until this entry's right end crosses into view
							// in the pass below.
							is_add[i] = false;
						}
					} catch (NullPointerException ex) {
					}
				}
			}
		}
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList<TextSprite> list_rom = list_fly.get(i);
			// A row with no entries, such as one padded in empty above, is open.
			if (list_rom.size() == 0) {
				is_add[i] = true;
			}
			for (int j = 0; j < list_rom.size(); j++) {
				TextSprite ts = list_rom.get(j);
				if (ts == null) {
					list_rom.remove(j);
					j--;
				} else {
					try{
						// Only the head is tested: entries in a row share one speed and enter in
						// order, so the first one leaves first. Once its right end, x + length, is
						// at or left of 0, it is freed for reuse.
						if (j == 0 && ts.getX() + ts.getLenght() <= 0) {
							ts.setIsAdd(false);
							list_rom.remove(j);
							j--;
						} else {
							// The row reopens on the one tick when the last entry's right end
							// crosses the right edge; for example, width 1000, end 1001 and speed
							// 2 give 1001 >= 1000 and 999 < 1000.
							if (j == list_rom.size() - 1
									&& (ts.getX() + ts.getLenght()) >= width
									&& ((ts.getX() + ts.getLenght()) - ts
											.getSpeed_x()) < width) {
								is_add[i] = true;
							}
							ts.setX(ts.getX() - ts.getSpeed_x());
						}
					}catch(NullPointerException ex){continue;}
				}
			}
		}
	}

	class Logic extends Thread {
		@Override
		public void run() {
			// The size is 0 until the view is laid out. The thread polls every 200 ms until then or
			// until stop(), and the rows cannot be built before height is known.
			while (width == 0 && end) {
				width = NewsFlyView.this.getWidth();
				height = NewsFlyView.this.getHeight();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Builds the rows now that height is known; this clears anything placed earlier.
			setRom(rom);
			try {
				Thread.sleep(600);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			while (end) {
				if (!is_pause) {
					logic();
					handler.sendEmptyMessage(0);
				}
				try {
					Thread.sleep(update_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setPause(boolean pause) {
		this.is_pause = pause;
	}

	/**
	 * 在当前位置之后插入一条数据
	 * 
	 * @param ts
	 */
	public void addData(TextSprite ts) {
		// 当前位置已在末尾时插入到末尾
		list.add(Math.min(which_text + 1, list.size()), ts);
	}

}
