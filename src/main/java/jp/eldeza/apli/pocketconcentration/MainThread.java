/*
 * Runs a concentration card game on a SurfaceHolder's surface: the constructor loads the card
 * bitmaps, builds a 54-card deck and deals it onto a 6 by 9 grid, and run() repeats frames until
 * the loop flag is cleared. Each frame mainProc clears the screen and calls the current screen's
 * handler twice. The first call passes no canvas and no event, which advances state, and the
 * second passes the canvas, which draws. Touches come in through onTouchEvent, which calls the
 * same handler with only the event. The handlers share the pick state (proc, pauseCnt,
 * selCardSNum) and the hit, miss and best counts, and the best count is kept in shared
 * preferences.
 */
package jp.eldeza.apli.pocketconcentration;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public class MainThread extends Thread {
	private	SurfaceHolder	holder = null;
	private	Activity	context	= null;
	/**
	 * Screen size in pixels, read once in the constructor; the centre values are the integer
	 * halves used to place text, buttons and the card grid.
	 */
	private	int		SCREEN_WIDTH  = 0;
	private	int		SCREEN_HEIGHT = 0;
	private	int		CENTER_X = 0;
	private	int		CENTER_Y = 0;

	/**
	 * Cleared through setThreadLoop to end run() after the frame in progress.
	 */
	private	boolean		loopFlg		= true;
	private	SharedPreferences	preferences	= null;
	private	SharedPreferences.Editor	editor = null;

	private	static	final	int	SCRN_GAME_001	= 1;	// 神経衰弱

	private	static	final	int	SCRN_GAME_002	= 2;	// タイトル

	private	static	final	int	SCRN_GAME_003	= 3;

	private	static	final	int	SCRN_GAME_004	= 4;

	/**
	 * Screen used by both the frame loop and touch dispatch; it starts on the card game, and only
	 * the start button of screen 2 assigns it.
	 */
	private	int		scrn = SCRN_GAME_001;

	/**
	 * Cards holds the 54 cards in serial order, so Cards.get(serial) finds a card from the serials
	 * kept in selCardSNum; rndCards is the draw pile that dealing empties.
	 */
	private	ArrayList<Card>	Cards	   = null;
	private	ArrayList<Card>	rndCards  = null;
	private	Bitmap	card_s1		= null;
	private	Bitmap	card_s2		= null;
	private	Bitmap	card_s3		= null;
	private	Bitmap	card_s4		= null;
	private	Bitmap	card_s5		= null;
	private	Bitmap	card_s6		= null;
	private	Bitmap	card_s7		= null;
	private	Bitmap	card_s8		= null;
	private	Bitmap	card_s9		= null;
	private	Bitmap	card_s10		= null;
	private	Bitmap	card_s11		= null;
	private	Bitmap	card_s12		= null;
	private	Bitmap	card_s13		= null;

	private	Bitmap	card_c1		= null;
	private	Bitmap	card_c2		= null;
	private	Bitmap	card_c3		= null;
	private	Bitmap	card_c4		= null;
	private	Bitmap	card_c5		= null;
	private	Bitmap	card_c6		= null;
	private	Bitmap	card_c7		= null;
	private	Bitmap	card_c8		= null;
	private	Bitmap	card_c9		= null;
	private	Bitmap	card_c10	= null;
	private	Bitmap	card_c11	= null;
	private	Bitmap	card_c12	= null;
	private	Bitmap	card_c13	= null;

	private	Bitmap	card_h1		= null;
	private	Bitmap	card_h2		= null;
	private	Bitmap	card_h3		= null;
	private	Bitmap	card_h4		= null;
	private	Bitmap	card_h5		= null;
	private	Bitmap	card_h6		= null;
	private	Bitmap	card_h7		= null;
	private	Bitmap	card_h8		= null;
	private	Bitmap	card_h9		= null;
	private	Bitmap	card_h10	= null;
	private	Bitmap	card_h11	= null;
	private	Bitmap	card_h12	= null;
	private	Bitmap	card_h13	= null;

	private	Bitmap	card_d1		= null;
	private	Bitmap	card_d2		= null;
	private	Bitmap	card_d3		= null;
	private	Bitmap	card_d4		= null;
	private	Bitmap	card_d5		= null;
	private	Bitmap	card_d6		= null;
	private	Bitmap	card_d7		= null;
	private	Bitmap	card_d8		= null;
	private	Bitmap	card_d9		= null;
	private	Bitmap	card_d10	= null;
	private	Bitmap	card_d11	= null;
	private	Bitmap	card_d12	= null;
	private	Bitmap	card_d13	= null;

	/**
	 * card_j is the face shared by both jokers, and card_u is the second image given to every
	 * card.
	 */
	private	Bitmap	card_j		= null;
	private	Bitmap	card_u		= null;

	/**
	 * Indices into a button array laid out as {x, y, width, height}, read by drawBtnRect and
	 * touchBtnRect.
	 */
	private	static	final	int BTN_X = 0;
	private	static	final	int BTN_Y = 1;
	private	static	final	int BTN_W = 2;
	private	static	final	int BTN_H = 3;

	/**
	 * Places holds the 54 grid cells in row-major order; PlaceMap maps each dealt Card object back
	 * to its cell, so a picked pair can be found from its serials.
	 */
	private	ArrayList<Place> Places = null;
	private	Hashtable<Card, Place> PlaceMap = null;

	/**
	 * Passed to every Place; its width and height set the cell size in readyCard.
	 */
	private	Bitmap	card_sel	= null;

	/**
	 * proc is the pick state: 0 none picked, 1 one card picked, 2 a matching pair pausing before
	 * removal, 3 a mismatched pair pausing before it is turned back.
	 */
	private	int		proc		= 0;
	private	int		pauseCnt	= 0;
	private	int[]	selCardSNum	= {0, 0};

	/**
	 * outcnt counts mismatched pairs and hitcnt matched ones; their sum is the try count that is
	 * shown and compared with mincnt, the best total loaded from preferences.
	 */
	private	int		outcnt		= 0;
	private	int		hitcnt		= 0;
	private	boolean	clearFlg	= false;
	private	int		mincnt		= 0;


	/**
	 * Text sizes are read back when centring text: 40 for pWHITE and pYELLOW, 32 for pWHITE3 and
	 * pRED, 24 for pWHITE2.
	 */
	private	Paint	pBLACK	= null;
	private	Paint	pWHITE	= null;
	private	Paint	pYELLOW	= null;
	private	Paint	pWHITE2	= null;
	private	Paint	pWHITE3	= null;
	private	Paint	pBLUE	= null;
	private	Paint	pRED	= null;

	public	MainThread(SurfaceHolder _holder,
					Activity _context, Handler _handler) {
		holder  = _holder;
		context = _context;

		WindowManager wm = (WindowManager)context.getSystemService(Activity.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		SCREEN_WIDTH = disp.getWidth();
		SCREEN_HEIGHT = disp.getHeight();
		CENTER_X = SCREEN_WIDTH / 2;
		CENTER_Y = SCREEN_HEIGHT / 2;

		// This preferences file holds the best try count under the key mincnt, which init reads
		// and the clear path writes.
		preferences = context.getSharedPreferences("pocketconcentration",Activity.MODE_PRIVATE);
		editor = preferences.edit();

		//画像の読み込み
		Resources res = context.getResources();
		card_s1 = BitmapFactory.decodeResource(res, R.drawable.s1);
		card_s2 = BitmapFactory.decodeResource(res, R.drawable.s2);
		card_s3 = BitmapFactory.decodeResource(res, R.drawable.s3);
		card_s4 = BitmapFactory.decodeResource(res, R.drawable.s4);
		card_s5 = BitmapFactory.decodeResource(res, R.drawable.s5);
		card_s6 = BitmapFactory.decodeResource(res, R.drawable.s6);
		card_s7 = BitmapFactory.decodeResource(res, R.drawable.s7);
		card_s8 = BitmapFactory.decodeResource(res, R.drawable.s8);
		card_s9 = BitmapFactory.decodeResource(res, R.drawable.s9);
		card_s10 = BitmapFactory.decodeResource(res, R.drawable.s10);
		card_s11 = BitmapFactory.decodeResource(res, R.drawable.s11);
		card_s12 = BitmapFactory.decodeResource(res, R.drawable.s12);
		card_s13 = BitmapFactory.decodeResource(res, R.drawable.s13);

		card_h1 = BitmapFactory.decodeResource(res, R.drawable.h1);
		card_h2 = BitmapFactory.decodeResource(res, R.drawable.h2);
		card_h3 = BitmapFactory.decodeResource(res, R.drawable.h3);
		card_h4 = BitmapFactory.decodeResource(res, R.drawable.h4);
		card_h5 = BitmapFactory.decodeResource(res, R.drawable.h5);
		card_h6 = BitmapFactory.decodeResource(res, R.drawable.h6);
		card_h7 = BitmapFactory.decodeResource(res, R.drawable.h7);
		card_h8 = BitmapFactory.decodeResource(res, R.drawable.h8);
		card_h9 = BitmapFactory.decodeResource(res, R.drawable.h9);
		card_h10 = BitmapFactory.decodeResource(res, R.drawable.h10);
		card_h11 = BitmapFactory.decodeResource(res, R.drawable.h11);
		card_h12 = BitmapFactory.decodeResource(res, R.drawable.h12);
		card_h13 = BitmapFactory.decodeResource(res, R.drawable.h13);

		card_c1 = BitmapFactory.decodeResource(res, R.drawable.c1);
		card_c2 = BitmapFactory.decodeResource(res, R.drawable.c2);
		card_c3 = BitmapFactory.decodeResource(res, R.drawable.c3);
		card_c4 = BitmapFactory.decodeResource(res, R.drawable.c4);
		card_c5 = BitmapFactory.decodeResource(res, R.drawable.c5);
		card_c6 = BitmapFactory.decodeResource(res, R.drawable.c6);
		card_c7 = BitmapFactory.decodeResource(res, R.drawable.c7);
		card_c8 = BitmapFactory.decodeResource(res, R.drawable.c8);
		card_c9 = BitmapFactory.decodeResource(res, R.drawable.c9);
		card_c10 = BitmapFactory.decodeResource(res, R.drawable.c10);
		card_c11 = BitmapFactory.decodeResource(res, R.drawable.c11);
		card_c12 = BitmapFactory.decodeResource(res, R.drawable.c12);
		card_c13 = BitmapFactory.decodeResource(res, R.drawable.c13);

		card_d1 = BitmapFactory.decodeResource(res, R.drawable.d1);
		card_d2 = BitmapFactory.decodeResource(res, R.drawable.d2);
		card_d3 = BitmapFactory.decodeResource(res, R.drawable.d3);
		card_d4 = BitmapFactory.decodeResource(res, R.drawable.d4);
		card_d5 = BitmapFactory.decodeResource(res, R.drawable.d5);
		card_d6 = BitmapFactory.decodeResource(res, R.drawable.d6);
		card_d7 = BitmapFactory.decodeResource(res, R.drawable.d7);
		card_d8 = BitmapFactory.decodeResource(res, R.drawable.d8);
		card_d9 = BitmapFactory.decodeResource(res, R.drawable.d9);
		card_d10 = BitmapFactory.decodeResource(res, R.drawable.d10);
		card_d11 = BitmapFactory.decodeResource(res, R.drawable.d11);
		card_d12 = BitmapFactory.decodeResource(res, R.drawable.d12);
		card_d13 = BitmapFactory.decodeResource(res, R.drawable.d13);

		card_j = BitmapFactory.decodeResource(res, R.drawable.j);
		card_u = BitmapFactory.decodeResource(res, R.drawable.u);

		// Each Card gets its face image, the shared card_u image, a suit code, a number from 1 to
		// 13, a serial equal to its index in Cards and status 1. The suit codes run 0, 2, 1, 3 in
		// the order the cards are added, so a card's serial does not follow from its suit code.
		Cards = new ArrayList<Card>();
		Cards.add(new Card(card_s1, card_u,
				0, 1, 0, 1));
		Cards.add(new Card(card_s2, card_u,
				0, 2, 1, 1));
		Cards.add(new Card(card_s3, card_u,
				0, 3, 2, 1));
		Cards.add(new Card(card_s4, card_u,
				0, 4, 3, 1));
		Cards.add(new Card(card_s5, card_u,
				0, 5, 4, 1));
		Cards.add(new Card(card_s6, card_u,
				0, 6, 5, 1));
		Cards.add(new Card(card_s7, card_u,
				0, 7, 6, 1));
		Cards.add(new Card(card_s8, card_u,
				0, 8, 7, 1));
		Cards.add(new Card(card_s9, card_u,
				0, 9, 8, 1));
		Cards.add(new Card(card_s10, card_u,
				0, 10, 9, 1));
		Cards.add(new Card(card_s11, card_u,
				0, 11, 10, 1));
		Cards.add(new Card(card_s12, card_u,
				0, 12, 11, 1));
		Cards.add(new Card(card_s13, card_u,
				0, 13, 12, 1));

		Cards.add(new Card(card_c1, card_u,
				2, 1, 13, 1));
		Cards.add(new Card(card_c2, card_u,
				2, 2, 14, 1));
		Cards.add(new Card(card_c3, card_u,
				2, 3, 15, 1));
		Cards.add(new Card(card_c4, card_u,
				2, 4, 16, 1));
		Cards.add(new Card(card_c5, card_u,
				2, 5, 17, 1));
		Cards.add(new Card(card_c6, card_u,
				2, 6, 18, 1));
		Cards.add(new Card(card_c7, card_u,
				2, 7, 19, 1));
		Cards.add(new Card(card_c8, card_u,
				2, 8, 20, 1));
		Cards.add(new Card(card_c9, card_u,
				2, 9, 21, 1));
		Cards.add(new Card(card_c10, card_u,
				2, 10, 22, 1));
		Cards.add(new Card(card_c11, card_u,
				2, 11, 23, 1));
		Cards.add(new Card(card_c12, card_u,
				2, 12, 24, 1));
		Cards.add(new Card(card_c13, card_u,
				2, 13, 25, 1));

		Cards.add(new Card(card_h1, card_u,
				1, 1, 26, 1));
		Cards.add(new Card(card_h2, card_u,
				1, 2, 27, 1));
		Cards.add(new Card(card_h3, card_u,
				1, 3, 28, 1));
		Cards.add(new Card(card_h4, card_u,
				1, 4, 29, 1));
		Cards.add(new Card(card_h5, card_u,
				1, 5, 30, 1));
		Cards.add(new Card(card_h6, card_u,
				1, 6, 31, 1));
		Cards.add(new Card(card_h7, card_u,
				1, 7, 32, 1));
		Cards.add(new Card(card_h8, card_u,
				1, 8, 33, 1));
		Cards.add(new Card(card_h9, card_u,
				1, 9, 34, 1));
		Cards.add(new Card(card_h10, card_u,
				1, 10, 35, 1));
		Cards.add(new Card(card_h11, card_u,
				1, 11, 36, 1));
		Cards.add(new Card(card_h12, card_u,
				1, 12, 37, 1));
		Cards.add(new Card(card_h13, card_u,
				1, 13, 38, 1));

		Cards.add(new Card(card_d1, card_u,
				3, 1, 39, 1));
		Cards.add(new Card(card_d2, card_u,
				3, 2, 40, 1));
		Cards.add(new Card(card_d3, card_u,
				3, 3, 41, 1));
		Cards.add(new Card(card_d4, card_u,
				3, 4, 42, 1));
		Cards.add(new Card(card_d5, card_u,
				3, 5, 43, 1));
		Cards.add(new Card(card_d6, card_u,
				3, 6, 44, 1));
		Cards.add(new Card(card_d7, card_u,
				3, 7, 45, 1));
		Cards.add(new Card(card_d8, card_u,
				3, 8, 46, 1));
		Cards.add(new Card(card_d9, card_u,
				3, 9, 47, 1));
		Cards.add(new Card(card_d10, card_u,
				3, 10, 48, 1));
		Cards.add(new Card(card_d11, card_u,
				3, 11, 49, 1));
		Cards.add(new Card(card_d12, card_u,
				3, 12, 50, 1));
		Cards.add(new Card(card_d13, card_u,
				3, 13, 51, 1));

		// Both jokers have number 0, so they match each other, which makes 27 pairs in all.
		Cards.add(new Card(card_j, card_u,
				4, 0, 52, 1));
		Cards.add(new Card(card_j, card_u,
				4, 0, 53, 1));


		card_sel = BitmapFactory.decodeResource(res, R.drawable.sel);

		// Dealing needs the full Cards list and card_sel, so it runs after both are set.
		readyCard();

		pBLACK = new Paint();
		pBLACK.setColor(Color.BLACK);

		pWHITE = new Paint();
		pWHITE.setColor(Color.WHITE);
		pWHITE.setTextSize(40.0f);

		pWHITE2 = new Paint();
		pWHITE2.setColor(Color.WHITE);
		pWHITE2.setTextSize(24.0f);

		pWHITE3 = new Paint();
		pWHITE3.setColor(Color.WHITE);
		pWHITE3.setTextSize(32.0f);

		pYELLOW = new Paint();
		pYELLOW.setColor(Color.YELLOW);
		pYELLOW.setTextSize(40.0f);

		pBLUE = new Paint();
		pBLUE.setColor(Color.BLUE);

		pRED = new Paint();
		pRED.setColor(Color.RED);
		pRED.setTextSize(32.0f);
	}

	@Override
	public	void run() {
		Canvas canvas;

		// The best count is reloaded from preferences each time the thread starts, before the
		// first frame.
		this.init();

		canvas = null;

		while (loopFlg) {
			try {
				// lockCanvas gives null while the surface is unavailable; that pass draws nothing
				// and the loop tries again.
				canvas = holder.lockCanvas();

				if (canvas != null) {
					// setThreadLoop and the menu reset take the same holder lock, so the loop
					// flag and the deal change only between frames.
					synchronized (holder) {
						this.mainProc(canvas);
					}
				}
			} catch (Exception e) {
				// A failing frame is printed and the loop goes on, and the finally block still
				// posts the locked canvas.
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * Passing false ends run() after the current frame, since the flag is only checked at the top
	 * of the loop.
	 */
	public	void	setThreadLoop(boolean _loopFlg) {
		synchronized (holder) {
			loopFlg	= _loopFlg;
		}
	}

	/**
	 * Calls the current screen's handler with a null canvas so that it takes its touch branch;
	 * returns true for every event, including on the empty screens.
	 */
	public	boolean onTouchEvent(final MotionEvent _event) {
		switch (scrn) {
		case SCRN_GAME_001:
			this.scrnGame001(null, _event);
			break;
		case SCRN_GAME_002:
			this.scrnGame002(null, _event);
			break;
		case SCRN_GAME_003:
			this.scrnGame003(null, _event);
			break;
		case SCRN_GAME_004:
			this.scrnGame004(null, _event);
			break;
		}

		return true;
	}


	/**
	 * Works in three modes chosen by which argument is non-null: with a canvas it draws, with an
	 * event it handles a tap, and with neither it advances the pause. tmpcnt is the try count,
	 * hits plus misses.
	 */
	private	void	scrnGame001(final Canvas _canvas, final MotionEvent _event) {
		String	str = null;
		int		tmpcnt = hitcnt + outcnt;

		if (_canvas != null) {
			if (clearFlg) {
				// Text is centred by counting each character as one text size wide, so this
				// six-character heading starts 6 × 40 / 2 = 120 pixels left of centre.
				_canvas.drawText("ゲームクリア",
						CENTER_X - 6 * pWHITE.getTextSize() / 2,
						CENTER_Y - 100,
						pYELLOW);
				str = "クリアまでの試行回数：" + tmpcnt;
				_canvas.drawText(str,
						CENTER_X - str.length() * pWHITE.getTextSize() / 2,
						CENTER_Y - 60,
						pWHITE);
				str = "今までで最小の回数：" + mincnt;
				_canvas.drawText(str,
						CENTER_X - str.length() * pRED.getTextSize() / 2,
						CENTER_Y - 20,
						pRED);
				// The 29 is this message's character count, measured at the 24-pixel size of
				// pWHITE2.
				_canvas.drawText("再挑戦する場合は、MENUからリセットをタッチしてください",
						CENTER_X - 29 * pWHITE2.getTextSize() / 2,
						CENTER_Y + 100,
						pWHITE2);
			} else {
				str = "回数：" + tmpcnt;
				// The best count is shown only when it is below 200, which hides the 9999 default
				// until a clear is stored.
				if (mincnt < 200) {
					str += "  最小回数：" + mincnt;
				}
				_canvas.drawText(str,
						CENTER_X - str.length() * pWHITE3.getTextSize() / 2,
						40.0f,
						pWHITE3);

				for(Place p : Places) {
					p.dspImg(_canvas);
				}
			}
		} else if (_event != null) {
			if (_event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each tap visits every cell. The cell under the point, edges included, runs the
				// pick step, and every other cell is set to status 0, including a cell picked
				// earlier.
				for(Place p : Places) {
					if (p.getPosX() <= _event.getX() && p.getPosX() + p.getImgW() >= _event.getX() &&
							p.getPosY() <= _event.getY() && p.getPosY() + p.getImgH() >= _event.getY()) {
						switch (proc) {
						// First pick: a cell emptied by an earlier match is ignored; otherwise the
						// cell is marked, its card set to status 0 and its serial saved.
						case 0:
							if (p.getCard() == null) {
								break;
							}
							p.setStatus(1);
							p.getCard().setStatus(0);
							selCardSNum[0] = p.getCard().getSerialNum();
							proc = 1;
							break;
						case 1:
							if (p.getCard() == null) {
								break;
							}
							// Tapping the first card again does nothing. A different card is
							// compared by number only, so a 7 of spades matches a 7 of hearts, and
							// the two jokers match each other.
							if (selCardSNum[0] == p.getCard().getSerialNum()) {
								break;
							}
							p.setStatus(1);
							p.getCard().setStatus(0);
							selCardSNum[1] = p.getCard().getSerialNum();
							if ((Cards.get(selCardSNum[0]).getNum()) == (Cards.get(selCardSNum[1]).getNum())) {
								proc = 2;
							} else {
								proc = 3;
							}
							break;
						// Taps are ignored while a pair is pausing.
						case 2:
							break;
						case 3:
							break;
						}
					} else {
						p.setStatus(0);
					}
				}
			}
		} else {
			switch (proc) {
			case 0:
				break;
			case 1:
				// pauseCnt stays at 0 while one card is picked, so the pause in states 2 and 3 always
				// starts from zero.
				pauseCnt = 0;
				break;
			case 2:
				// pauseCnt counts update passes. A pair stays up for 21 increments from 0, and the
				// next pass, which sees 21, acts on it.
				if (pauseCnt > 20) {
					proc = 0;
					// The matched cards are taken out of their cells, so later taps on those cells
					// stop at the null checks.
					PlaceMap.get(Cards.get(selCardSNum[0])).setCard(null);
					PlaceMap.get(Cards.get(selCardSNum[1])).setCard(null);
					PlaceMap.get(Cards.get(selCardSNum[0])).setStatus(0);
					PlaceMap.get(Cards.get(selCardSNum[1])).setStatus(0);
					++hitcnt;
					// Clearing takes 27 matches, which uses all 54 cards. The best count is
					// written only when it is beaten: for example, 27 hits and 10 misses give 37,
					// which is stored if it is below the previous best or the 9999 default.
					if (hitcnt >= 27) {
						clearFlg = true;
						tmpcnt = hitcnt + outcnt;
						if (tmpcnt < mincnt) {
							mincnt = tmpcnt;
							editor.putInt("mincnt", tmpcnt);
							editor.commit();
						}
					}
				} else {
					++pauseCnt;
				}
				break;
			case 3:
				if (pauseCnt > 20) {
					proc = 0;
					// A mismatch sets both cards back to status 1, the value they were dealt with,
					// and counts one miss; the cards stay in their cells.
					PlaceMap.get(Cards.get(selCardSNum[0])).setStatus(0);
					PlaceMap.get(Cards.get(selCardSNum[1])).setStatus(0);
					Cards.get(selCardSNum[0]).setStatus(1);
					Cards.get(selCardSNum[1]).setStatus(1);
					++outcnt;
				} else {
					++pauseCnt;
				}
				break;
			}
		}
	}


	private	void	scrnGame002(final Canvas _canvas, final MotionEvent _event) {
		// The start button is 200 by 50 pixels, centred horizontally, with its top 50 pixels below
		// the centre.
		int	[] btn_start = {
										CENTER_X - 100,
										CENTER_Y + 50,
										200,
										50
									 };
		if (_canvas != null) {
			drawBtnRect(_canvas, btn_start, pBLUE);
		} else if (_event != null) {
			if (touchBtnRect(_event, btn_start, MotionEvent.ACTION_DOWN)) {
				scrn = SCRN_GAME_001;
			}
		}
	}
	
	private	void	scrnGame003(final Canvas _canvas, final MotionEvent _event) {
	}
	

	private	void	scrnGame004(final Canvas _canvas, final MotionEvent _event) {
	}
	

	//
	//	呼び出し可能なメソッド群
	//

	// 乱数を生成させるメソッド
	public int rand(int limit) {
		// Returns a value from 0 to limit - 1; limit must be positive, and readyCard calls it with
		// pile sizes from 54 down to 1.
		return new Random().nextInt(limit);
	}


	// ボタンを描画する
	public void drawBtnRect(final Canvas _canvas, int[] _btn, Paint _paint) {
		_canvas.drawRect(_btn[BTN_X], _btn[BTN_Y],
				_btn[BTN_X] + _btn[BTN_W], _btn[BTN_Y] + _btn[BTN_H], _paint);
	}


	// ボタンをタッチしたか判定する
	public boolean touchBtnRect(MotionEvent _event, int[] _btn, int _action) {
		boolean ret = false;

		// Unlike the card hit test, a touch on a button edge does not count, and the event's
		// action must equal the one asked for.
		if (_event.getAction() == _action &&
				_event.getX() > _btn[BTN_X] &&
				_event.getX() < _btn[BTN_X] + _btn[BTN_W] &&
				_event.getY() > _btn[BTN_Y] &&
				_event.getY() < _btn[BTN_Y] + _btn[BTN_H]) {
			ret = true;			
		}

		return ret;
	}


	/**
	 * Shuffles the deck onto the grid and clears the pick state and the hit and miss counts,
	 * leaving mincnt alone. The constructor calls it once, and the reset menu calls it under the
	 * holder lock.
	 */
	public void readyCard() {
		rndCards = new ArrayList<Card>();

		for (Card c : Cards) {
			c.setStatus(1);
			rndCards.add(c);
		}

		Places = new ArrayList<Place>();
		PlaceMap = new Hashtable<Card, Place>();

		// The width gap divides what is left after six card widths and 80 pixels by 12, and the
		// height gap divides what is left after nine card heights, 100 and 160 pixels by 16.
		// Integer division truncates, and a screen that is too small gives negative gaps, so cells
		// overlap. For example, a width of 720 with 100-pixel cards gives gapW = 40 / 12 = 3.
		int gapW = (SCREEN_WIDTH - (card_sel.getWidth() * 6) - 80) / 12;
		int gapH = (SCREEN_HEIGHT - 100 - (card_sel.getHeight() * 9) - 160) / 16;

		for (int tmpy = 0; tmpy < 9; ++tmpy) {
			// The 6 by 9 grid has exactly 54 cells, one per card, so the pile is empty when the
			// loops end. Column 0 starts three pitches left of centre: with a pitch of 103 and a
			// centre of 360, x runs 51, 154, and so on up to 566. Rows start at y 60, below the
			// count line.
			for (int tmpx = 0; tmpx < 6; ++tmpx) {
				// Each cell takes a random card removed from the pile, so every card is dealt
				// exactly once.
				Card tmpc = rndCards.remove(rand(rndCards.size()));
				Place p = new Place(
						tmpy * 6 + tmpx,
						CENTER_X - (card_sel.getWidth() + gapW) * 3 + (card_sel.getWidth() + gapW) * tmpx,
						60 + (card_sel.getHeight() + gapH) * tmpy,
						0,
						tmpc,
						card_sel);
				Places.add(p);
				PlaceMap.put(tmpc, p);
			}
		}


		proc = 0;
		pauseCnt = 0;
		selCardSNum[0] = 0;
		selCardSNum[1] = 0;
		outcnt = 0;
		hitcnt = 0;
		clearFlg = false;
	}

	
	/**
	 * Adds the reset item (id 1) and the privacy policy item (id 2) that onOptionsItemSelected
	 * handles.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "リセット");
		menu.add(Menu.NONE, 2, Menu.NONE, "プライバシーポリシー");
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	} 

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Dealing under the holder lock keeps the frame loop from updating or drawing
			// half-rebuilt lists.
			synchronized (holder) {
				readyCard();
			}
			return true;        
		case 2:
			// Replaces the activity's content with a layout that holds a WebView and shows the
			// privacy policy page in it.
			context.setContentView(R.layout.main);
			WebView webview = context.findViewById(R.id.webview);
			webview.loadUrl("https://app.example/android_appli/ex/privacy_policy.html");
			return true;
		}

		// Other item ids are left unhandled.
		return false;
	} 

	
	
	private	void	mainProc(final Canvas _canvas) {
		// The whole screen is cleared to black each frame before drawing.
		_canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, pBLACK);

		switch (scrn) {
		case SCRN_GAME_001:
			// State is advanced before drawing, so each frame shows the result of this pass's
			// update.
			this.scrnGame001(null, null);
			this.scrnGame001(_canvas, null);
			break;
		case SCRN_GAME_002:
			this.scrnGame002(null, null);
			this.scrnGame002(_canvas, null);
			break;
		case SCRN_GAME_003:
			this.scrnGame003(null, null);
			this.scrnGame003(_canvas, null);
			break;
		case SCRN_GAME_004:
			this.scrnGame004(null, null);
			this.scrnGame004(_canvas, null);
			break;
		}
	}

	//
	//	初期化メソッド
	//
	public void init() {
		// A missing value reads as 9999, which the first clear always beats and which the draw
		// step hides.
		mincnt = preferences.getInt("mincnt", 9999);
	}

}
