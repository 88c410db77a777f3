package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.BookInstence;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.newversion.adapter.BookbagAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.LinkedList;
import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_delete_book)
public class DeleteBookActivity extends BasicActivity {
    GridView gv_my_book;
    private IResourcesLogic resourcesLogic;
    private BookbagAdapter bookbagAdapter;
    private List<Ebooks> list;
    public int posit;
    private final LinkedList<Ebooks> pendingDeletes = new LinkedList<>();

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            // On message 620757073 the shelf is requested again, and the oldest pending entry is removed
            // from the local list before the adapter gets the list back.
            case ResourcesMessageType.REMOVEBOOKSFROMMYBOOKSHELF:
                resourcesLogic.getMyBookshelfBooks(PlatformConfig.getString("USER_ID"));

                // pendingDeletes holds the confirmed entries in the order their remove requests were sent.
                list.remove(pendingDeletes.poll());
                bookbagAdapter.setData(list);
                break;
            case ResourcesMessageType.REMOVEBOOKSFROMMYBOOKSHELF_ERROR:
                pendingDeletes.poll();
                Toast.makeText(this, "删除书籍失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void initLogics() {
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    protected void initViews() {
        setTitleName("删除书籍");
        setTitleRightName("完成");
    }

    @Override
    protected void initDatas() {
        gv_my_book.setAdapter(bookbagAdapter = new BookbagAdapter(mContext));
        // The list comes from the BookInstence holder, and onDestroy clears that holder on leaving.
        list = BookInstence.getInstance().getList();
        bookbagAdapter.setData(list);
        bookbagAdapter.setType(31);
    }

    @Override
    protected void initListener() {
        bookbagAdapter.setOnClickLisiner(new BookbagAdapter.ClickLisiner() {
            @Override
            public void onClickDelete(int position) {
                final Ebooks ebooks = list.get(position);
                String str = "确认删除“" + ebooks.getTitle() + "”吗？";
                final DialogView dialogView = new DialogView(mContext);
                dialogView.setContent(str);
                dialogView.setDialogCallback(new DialogView.Dialogcallback() {
                    @Override
                    public void clickYes() {
                        dialogView.dismiss();
                        // The request is sent only for a non-null entry, after the dialog is
                        // dismissed.
                        if (ebooks != null) {
                            // The entry is queued before the request, so the response handler
                            // knows which row to drop.
                            posit = position;
                            pendingDeletes.add(ebooks);
                            resourcesLogic.removeBooksFromMyBookshelf(PlatformConfig.getString("USER_ID"), ebooks.getId());
                        }
                    }
                });
                dialogView.show();
            }
        });
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = R.id.tv_other)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                finish();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared BookInstence holder when this screen closes; a screen rebuilt after a
        // rotation reads it again.
        if (isFinishing()) {
            BookInstence.clearInstance();
        }
    }
}
