/*
 * Holds one card's face and back images with its number and place in the deck, and hands out
 * whichever image its status says is showing.
 */
package jp.eldeza.apli.pocketconcentration;

import android.graphics.Bitmap;

public class Card {
	private	Bitmap	face		= null;
	private	Bitmap	back		= null;
	private	int		suit		= 0;	// 0 スペード, 1 ハート, 2 クラブ, 3 ダイヤ, 4 ジョーカー
	private	int		num			= 0;	// ジョーカーは 0
	private	int		serialNum	= 0;	// Cards の中の位置
	private	int		status		= 1;	// 1 裏, 0 表

	public	Card(Bitmap _face, Bitmap _back,
					int _suit, int _num, int _serialNum, int _status) {
		face		= _face;
		back		= _back;
		suit		= _suit;
		num			= _num;
		serialNum	= _serialNum;
		status		= _status;
	}

	public	int		getNum() {
		return num;
	}

	public	int		getSerialNum() {
		return serialNum;
	}

	public	void	setStatus(int _status) {
		status = _status;
	}

	// 今の向きで見える画像
	public	Bitmap	getImg() {
		// Only status 1 shows the back; any other value shows the face.
		return (status == 1) ? back : face;
	}
}
