package sign

/** Callback of the welfare game-center panel; it hands the game clicks of both game lists on. */
interface TaskCallback : GameTaskCallBack
