package org.dalvalor.wenku8.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.book.App;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.comic.ReadProgressStore;
import com.zenbedor.ui.comic2.NovelParser;

import org.dalvalor.wenku8.reader.data.CurNovelMgr;

/**
 * Text reader for one novel chapter. The novel is the one held by CurNovelMgr; the chapter text is
 * the cached page (or, if none, the page fetched off the main thread) with the body picked out by
 * NovelParser.getChapterContent. Previous / next move through the chapters of the same novel.
 */
public class Wenku8ReaderActivityV1 extends Activity implements View.OnClickListener {

    static final String EXTRA_CHAPTER = "chapterIndex";

    /**
     * This stays -1 until a chapter is shown. showText drops any page whose pos differs from it.
     */
    private int chapter = -1;
    private TextView titleView;
    private TextView textView;
    private ScrollView scrollView;
    private View prevButton;
    private View nextButton;

    /**
     * Makes info the current novel and opens the reader at chapterIndex. Started from the
     * application context, so the activity gets its own task.
     */
    public static void startWenku8ReaderActivityV1(ComicInfoBase info, int chapterIndex, boolean forceJump) {
        // The novel is set before the activity starts, so onCreate's showChapter reads this
        // novel's chapter list.
        CurNovelMgr.getInstance().setCurNovel(info);
        CurNovelMgr.getInstance().setForceJump(forceJump);
        // The book goes into the reading history (LIST_RECENT) shown by HistoryFragment.
        ModuleRegistry.getListManager().addComic(ListType.LIST_RECENT, info);
        Context context = App.getInstance();
        Intent intent = new Intent(context, Wenku8ReaderActivityV1.class);
        intent.putExtra(EXTRA_CHAPTER, chapterIndex);
        // Required because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenku8_reader);
        titleView = (TextView) findViewById(R.id.reader_title);
        textView = (TextView) findViewById(R.id.reader_text);
        scrollView = (ScrollView) findViewById(R.id.reader_scroll);
        prevButton = findViewById(R.id.reader_prev);
        nextButton = findViewById(R.id.reader_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Opens the first chapter when the extra is missing.
        showChapter(getIntent().getIntExtra(EXTRA_CHAPTER, 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reader_prev) {
            showChapter(chapter - 1);
        } else if (v.getId() == R.id.reader_next) {
            showChapter(chapter + 1);
        }
    }

    /**
     * Shows the chapter at pos; positions outside the novel's chapter list are ignored.
     */
    void showChapter(int pos) {
        CurNovelMgr mgr = CurNovelMgr.getInstance();
        // This also swallows prev on the first chapter, next on the last, and any position in an
        // empty chapter list. In those cases chapter keeps its old value.
        if (pos < 0 || pos >= mgr.getChapterSize()) {
            return;
        }
        // Set before any loading starts, so a late page for an earlier chapter is dropped by
        // showText.
        chapter = pos;
        titleView.setText(mgr.getChapterName(pos));
        prevButton.setEnabled(pos > 0);
        nextButton.setEnabled(pos < mgr.getChapterSize() - 1);
        scrollView.scrollTo(0, 0);
        // Remembered as the chapter to continue from on the book page.
        ComicInfoBase info = mgr.getCurNovel();
        // Progress is saved as soon as the chapter is opened, even if its text later fails to
        // load.
        ReadProgressStore.getInstance().setReadPage(info.rid, pos);

        String html = mgr.syncGetContentFromLocal(pos);
        if (html != null) {
            showText(pos, html);
        } else {
            textView.setText(R.string.reader_loading);
            // The fetched page comes back through runOnUiThread into showText, which rechecks pos.
            TaskExecutor.execute(TaskExecutor.Priority.NET, new ChapterLoadTask(this, pos, mgr.getChapterURL(pos)));
        }
        mgr.onReading(pos);
    }

    /**
     * Shows the body of the chapter page html, unless another chapter has been opened meanwhile.
     */
    void showText(int pos, String html) {
        // Drops the page if the user has moved to another chapter or the activity is finishing.
        if (pos != chapter || isFinishing()) {
            return;
        }
        String text = null;
        if (!TextUtils.isEmpty(html)) {
            text = NovelParser.getChapterContent(html, CurNovelMgr.getInstance().getChapterURL(pos));
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText(R.string.reader_load_failed);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Fetches one chapter page on a worker thread and hands it back on the main thread.
     */
    static class ChapterLoadTask implements Runnable {
        final Wenku8ReaderActivityV1 owner;
        final int pos;
        final String url;

        ChapterLoadTask(Wenku8ReaderActivityV1 owner, int pos, String url) {
            this.owner = owner;
            this.pos = pos;
            this.url = url;
        }

        @Override
        public void run() {
            // An empty chapter URL gives null, which shows the load-failed text.
            final String html = TextUtils.isEmpty(url) ? null : CurNovelMgr.getInstance().syncGetContentFromNet(url);
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.showText(pos, html);
                }
            });
        }
    }
}
