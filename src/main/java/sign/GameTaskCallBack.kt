package sign

import android.view.View
import com.tormelin.welfare.data.GameTaskInfoVo

/** Click on a game's play or claim button in the welfare game center. */
interface GameTaskCallBack {
    fun onGameTaskAction(v: View, game: GameTaskInfoVo)
}
