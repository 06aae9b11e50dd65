/*
 * Sets up the sphere scene by registering a ThumbnailRenderer with the activity, with pivot and
 * tilt both turned off. Of the user actions only stop has an effect, a short vibration, and
 * isReady always reports false.
 */
package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

//-> Main : 球体映像シーンのフラグメント
public class SphereFragment extends BaseRendererFragment
{
    /** VRレンダラ */
    private ThumbnailRenderer renderer;


    //----------------------------------------------------------------------
    // フラグメントの初期化
    //----------------------------------------------------------------------
    // VRレンダラのインスタンス生成
    @Override
    protected BaseRenderer createRenderer()
    {
        // VRモードのスイッチ初期化
        controller = (VrMainActivity) getActivity();

        // The renderer keeps this fragment as its owner and uses the activity as its context for
        // MediaStore queries and the vibrator.
        renderer = new ThumbnailRenderer(this, controller);

        // 歪み像切り替えの初期化
        renderer.allowLensDistortion(true);

        // レンダラの登録
        controller.setRenderer(renderer);

        // 回しの機能を切る
        controller.setUsePivot(false);
        // Both pivot and tilt are disabled here, while the panorama list scene turns pivot on.
        controller.setTiltAllowed(false);
        return renderer;
    }

    //----------------------------------------------------------------------
    // ユーザアクションのレンダラへの通知
    //----------------------------------------------------------------------
    // 開始
    @Override
    public void start()
    {
        // 何もしない
    }

    // 停止
    @Override
    public void stop()
    {
        // Before createRenderer has run, renderer is null and stop does nothing.
        if (renderer != null)
        {
            // バイブレーション通知を出す
            renderer.vibrate();
        }
    }

    // 再生時間の更新
    @Override
    public void setTimeScale(double scale)
    {
        // 何もしない
    }

    // ポーズの切り替え
    @Override
    public void setPaused(boolean isPaused)
    {
        // 何もしない
    }

    // 再生準備完了の通知
    @Override
    public boolean isReady()
    {
        // Always false, so this scene never reports itself ready to play.
        return false;
    }
}
