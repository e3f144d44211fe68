/*
 * Animates rows of captions that scroll from right to left, each drawn as a translucent rounded
 * strip with a round avatar bitmap and a line of text. A Logic thread waits for the view to be
 * laid out and splits its height into rom rows. Every update_time ms it then calls logic(), which
 * spawns copies of the template sprites into rows that have room and moves each sprite left by its
 * row's speed. It then posts a message whose handler calls invalidate(), so onDraw() paints the
 * current rows. logic(), onDraw() and the row reset in init() lock the view because the row lists
 * are shared between the two threads.
 */
package com.tv.galsalia.module.newsinfo.views.flyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;

import java.io.File;
import java.util.ArrayList;

public class FlyView extends View {
	private int frames;
	private int height;
	private boolean is_pause;
	private int max_text_size;
	private int min_text_size;
	private Paint paint, paint_item_bg;
	/**
	 * Text baseline of each row; rebuilt together with speed and is_add each time setRom runs.
	 */
	private int[] rom_y;
	/**
	 * Pixels a row's sprites move per tick, picked once per row in [min_speed, max_speed).
	 */
	private float[] speed;
	private float max_speed, min_speed;
	private int update_time;
	private int width;
	/**
	 * Number of rows.
	 */
	private int rom;
	/**
	 * Set for a row when it may take its next sprite: after setRom, when the row is empty, or when
	 * its last sprite's right edge crosses the view's right edge.
	 */
	private boolean[] is_add;
	private Bitmap def_bitmap;
	private int spacing;
	private int[] text_color = { Color.WHITE };
	private int bitmap_size, bitmap_height;
	/**
	 * Horizontal offset of the text from a sprite's left edge.
	 */
	private int text_left;

	public FlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		is_pause = false;
	}

	/**
	 * Must be called before the view can animate: it converts dp sizes to pixels, copies the data,
	 * prepares the paints and fallback avatar, and starts the Logic thread. frames goes through
	 * setFrames, so zero throws ArithmeticException.
	 */
	public void init(Context context, ArrayList<TextSprite> list, int frames, int rom) {
		setBackgroundColor(0x00000000);
		this.frames = frames;
		setFrames(frames);

		this.rom = rom;
		min_speed = (float) 1.3;
		max_speed = (float) 2.5;
		// Both sizes are 18 dp, so the random size picked in logic() stays at this value unless a
		// setter changes one.
		max_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
		min_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
		bitmap_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
		bitmap_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
		text_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

		dataChange(list);

		list_fly = new ArrayList<ArrayList<TextSprite>>();
		def_bitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.title_right_btn_user));
		// Fallback avatar, a bitmap_size square, drawn when a sprite has no URL or its bitmap is
		// null or recycled.
		def_bitmap = Bitmap.createScaledBitmap(def_bitmap, bitmap_size, bitmap_size, true);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

		paint_item_bg = new Paint();
		paint_item_bg.setColor(0x80000000);
		paint_item_bg.setAntiAlias(true);

		int def_img = R.drawable.title_right_btn_user;
		options = ImageLoaderUtil.getDisplayImageOptions(true, def_img);

		end = true;
		new Logic().start();
	}

	/**
	 * Takes a shallow copy, so template sprites are shared with the caller, and restarts spawning
	 * at the first item; a null list keeps the current one. Avatars are then resolved on a new
	 * thread, from the disc cache at once or else by an asynchronous load, and stored on the
	 * template as a round bitmap. Sprites spawned before that copy a null bitmap and draw
	 * def_bitmap.
	 */
	public void dataChange(ArrayList<TextSprite> list) {
		if (list != null) {
			this.list = (ArrayList<TextSprite>) list.clone();
			which_text = 0;
		}
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < FlyView.this.list.size(); i++) {
					final TextSprite ts = FlyView.this.list.get(i);
					ImageLoader loader = ImageLoader.getInstance();
					File f_img = DiscCacheUtil.findInCache(ts.getImg_url(), loader.getDiscCache());
					if (f_img == null) {
						ImageLoader.getInstance().loadImage(ts.getImg_url(), options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ts.setBitmap(BitmapUtils.getRoundedBitmap(loadedImage, bitmap_size, Color.WHITE));
							}
						});
					} else {
						Bitmap b=BitmapUtils.getRoundedBitmap(BitmapUtils.getBitmapFromFile(f_img.getAbsolutePath()), bitmap_size, Color.WHITE);
						ts.setBitmap(b);
					}
				}
			}
		}.start();
	}

	/**
	 * i++ and i-- cancel, so index 0 is removed until the list is empty; every row list goes.
	 */
	private synchronized void init() {
		if (list_fly != null) {
			for (int i = 0; list_fly.size() > 0; i++, i--) {
				list_fly.remove(i);
			}
		}
	}

	private ArrayList<TextSprite> list;
	private ArrayList<ArrayList<TextSprite>> list_fly;// 可容纳列表的列表
	private boolean end;
	/**
	 * Created with no looper argument, so it runs on the thread that built the view, where each
	 * tick from Logic becomes an invalidate().
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};
	private int which_text = 0;
	private DisplayImageOptions options;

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

	public void setMax_speed(float max_speed) {
		this.max_speed = max_speed;
		// setRom redraws each row's speed from the new range and also clears all rows.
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
		// Milliseconds slept per tick, by integer division: 25 frames gives 40 ms, 30 gives 33.
		update_time = 1000 / frames;
	}

	public int getRom() {
		return rom;
	}

	/**
	 * Clears all rows and splits the current height into rom bands, each with its baseline at 70%
	 * of the band. With height 300 and rom 3 the band is 100, so baselines are 70, 170 and 270.
	 * height stays 0 until Logic reads it, which puts every baseline at 0.
	 */
	public void setRom(int rom) {
		init();
		this.rom = rom;
		rom_y = new int[this.rom];
		speed = new float[this.rom];
		is_add = new boolean[this.rom];
		int y = (int) ((float) height / rom);
		for (int i = 0; i < rom_y.length; i++) {
			rom_y[i] = (int) (y * i + y * 0.7);
			speed[i] = (float) (Math.random() * (max_speed - min_speed) + min_speed);
			is_add[i] = true;
		}
	}

	/**
	 * Ends the Logic loop after its current sleep; onDraw checks the recycled bitmap to skip
	 * drawing.
	 */
	public void stop() {
		end = false;
		def_bitmap.recycle();
	}

	@Override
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
					try {
						Bitmap b = ts.getBitmap();
						if (b == null || b.isRecycled()) {
							b = def_bitmap;
						}
						// Integer division: with bitmap_size 70 px the radius is 35, and the
						// strip, bitmap_size tall, gets round ends.
						float round = bitmap_size / 2;
						RectF rectF = new RectF(ts.getX(), (ts.getY() - bitmap_height), ts.getX() + ts.getLenght() - bitmap_size / 2, (ts.getY() - bitmap_height + bitmap_size));
						canvas.drawRoundRect(rectF, round, round, paint_item_bg);
						canvas.drawBitmap(b, ts.getX() - 1, ts.getY() - bitmap_height - 1, paint);

						paint.setTextSize(ts.getText_size());
						paint.setColor(ts.getText_color());
						// Text starts text_left past the sprite's left edge, with its baseline a
						// quarter of bitmap_height above the row baseline.
						canvas.drawText(ts.getText(), ts.getX() + text_left, ts.getY() - bitmap_height / 4, paint);
					} catch (NullPointerException e) {
						continue;
					}
				}
			}
		}
	}

	/**
	 * Renders the drawable at its intrinsic size, in ARGB_8888 unless it reports itself opaque,
	 * then RGB_565.
	 */
	private Bitmap drawableToBitmap(Drawable d) {
		if (d == null)
			return null;
		Bitmap b = null;
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		b = Bitmap.createBitmap(w, h, d.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);

		Canvas canvas = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return b;
	}

	class Logic extends Thread {
		public void run() {
			// The view has no size until laid out, so this polls every 200 ms (until then or until
			// stop()) before rows can be placed by height.
			while (width == 0 && end) {
				width = getWidth();
				height = getHeight();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Rows can be built only once the height is known; a 600 ms pause precedes the first
			// tick.
			setRom(rom);
			try {
				Thread.sleep(600);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			while (end) {
				// While paused the thread keeps sleeping, but sprites neither move nor redraw.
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

	/**
	 * One tick. The first pass gives each row flagged in is_add a new copy of the next template,
	 * starting at the right edge with the row's baseline and speed, a random size and color.
	 * Templates are taken in turn, wrapping to the first. The second pass moves sprites, drops
	 * those gone past the left edge and sets the flags.
	 */
	private synchronized void logic() {
		for (int i = 0; i < is_add.length; i++) {
			if (list.size() == 0) {
				break;
			}
			if (is_add[i]) {
				TextSprite tsa = list.get(which_text);
				final TextSprite ts = new TextSprite(tsa.getImg_url(), tsa.getText());
				ts.setBitmap(tsa.getBitmap());
				which_text++;
				if (ts != null) {
					try {
						if (which_text >= list.size()) {
							which_text = 0;
						}
						ts.setX(width);
						ts.setY(rom_y[i]);
						ts.setSpeed_x(speed[i]);
						int text_size = (int) (min_text_size + Math.random() * (max_text_size - min_text_size));
						ts.setText_size(text_size);
						// Index in [0, length); the check keeps it in range at the upper limit.
						int which_color = (int) (Math.random() * text_color.length);
						if (which_color == text_color.length) {
							which_color--;
						}
						int color = text_color[which_color];
						ts.setText_color(color);
						Paint paint = new Paint();
						paint.setTextSize(text_size);
						// Length counts spacing past the text, so the next sprite in the row
						// follows after that gap. With 400 px of text and spacing 200 px, length
						// is 600.
						int length = (int) paint.measureText(ts.getText()) + spacing;
						if (length == 0) {
							continue;
						}
						ts.setLenght(length);
						ts.setWhich_rom(i);

						ArrayList<TextSprite> list_rom;
						// A row's list is created the first time that row spawns.
						if (i >= list_fly.size()) {
							list_rom = new ArrayList<TextSprite>();
							list_fly.add(list_rom);
						} else {
							list_rom = list_fly.get(i);
						}

						if (StringUtil.isEmpty(ts.getImg_url())) {
							ts.setBitmap(def_bitmap);
						}
						list_rom.add(ts);
					} catch (NullPointerException e) {
						continue;
					}
					is_add[i] = false;
				}
			}
		}
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList<TextSprite> list_rom = list_fly.get(i);
			// An empty row is flagged so it spawns on the next tick.
			if (list_rom.size() == 0) {
				is_add[i] = true;
			}
			for (int j = 0; j < list_rom.size(); j++) {
				TextSprite ts = list_rom.get(j);
				if (ts == null) {
					list_rom.remove(j);
					j--;
				} else {
					try {
						// Only the head, the oldest and leftmost, is tested: it goes once its
						// right edge is at x 0 or less, and j-- brings the next sprite to index 0.
						if (j == 0 && ts.getX() + ts.getLenght() <= 0) {
							list_rom.remove(j);
							j--;
						} else {
							// With width 1080, x 91, length 990 and speed 2, the right edge moves
							// from 1081 to 1079, crossing the view's edge, so the row spawns next
							// tick.
							if (j == list_rom.size() - 1 && ts.getX() + ts.getLenght() >= width && ts.getX() + ts.getLenght() - ts.getSpeed_x() < width) {
								is_add[i] = true;
							}
							ts.setX(ts.getX() - ts.getSpeed_x());
						}
					} catch (NullPointerException e) {
						continue;
					}

				}

			}
		}
	}

	public void setPause(boolean is_pause) {
		this.is_pause = is_pause;
	}

	public void addData(TextSprite ts) {
		// Inserts after the current position so the new item comes up next (at the end when the
		// position is the last one, or the list is empty).
		list.add(Math.min(which_text + 1, list.size()), ts);
	}

}
