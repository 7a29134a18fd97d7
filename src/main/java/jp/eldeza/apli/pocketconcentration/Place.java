/*
 * Models one of 54 grid slots at a fixed pixel position, holding a card until it is taken and a
 * flag marking it as selected; dspImg draws the card's current side and, when selected, the frame
 * image over it.
 */
package jp.eldeza.apli.pocketconcentration;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Place {
	private	int		num		= 0;	// 0 から 53 の升目の番号
	private	int		posX	= 0;
	private	int		posY	= 0;
	private	int		status	= 0;	// 1 選択中
	private	Card	card	= null;	// 取られた升目は null
	private	Bitmap	selImg	= null;

	public	Place(int _num, int _posX, int _posY, int _status,
					Card _card, Bitmap _selImg) {
		num		= _num;
		posX	= _posX;
		posY	= _posY;
		status	= _status;
		card	= _card;
		selImg	= _selImg;
	}

	public	int		getPosX() {
		return posX;
	}

	public	int		getPosY() {
		return posY;
	}

	/**
	 * Both sizes come from the selection frame image, so selImg must not be null.
	 */
	public	int		getImgW() {
		return selImg.getWidth();
	}

	public	int		getImgH() {
		return selImg.getHeight();
	}

	public	Card	getCard() {
		return card;
	}

	public	void	setCard(Card _card) {
		card = _card;
	}

	public	void	setStatus(int _status) {
		status = _status;
	}

	// カードを描き、選択中なら枠を重ねる
	public	void	dspImg(Canvas _canvas) {
		if (card == null) {
			return;
		}
		_canvas.drawBitmap(card.getImg(), posX, posY, null);
		if (status == 1) {
			_canvas.drawBitmap(selImg, posX, posY, null);
		}
	}
}
