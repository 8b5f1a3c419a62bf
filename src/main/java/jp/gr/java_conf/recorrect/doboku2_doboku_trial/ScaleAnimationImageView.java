package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The question's figure: a tap enlarges it, a second tap returns it to its normal size.
 */
public class ScaleAnimationImageView extends ImageView implements View.OnClickListener {

	// 拡大時の倍率
	private static final float ENLARGED_SCALE = 2.0f;
	private static final long DURATION = 300;

	private boolean enlarged = false;

	public ScaleAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	// タップで拡大と元の大きさを切り替える
	@Override
	public void onClick(View v) {
		enlarged = !enlarged;
		float scale = enlarged ? ENLARGED_SCALE : 1.0f;
		animate().scaleX(scale).scaleY(scale).setDuration(DURATION);
	}

	// 拡大を解除して元の大きさに戻すメソッド
	public void resetScale() {
		animate().cancel();
		enlarged = false;
		setScaleX(1.0f);
		setScaleY(1.0f);
	}
}
