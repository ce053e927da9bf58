package com.solnovex.ridi.main.view.library.shelflist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.Events;
import com.solnovex.ridi.common.ShelfMovedEvent;
import com.solnovex.ridi.common.database.models.UserShelf;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.main.DragStatusEvent;
import com.solnovex.ridi.main.view.library.ShelfDragView;

import java.util.List;

/**
 * 책장 목록에서 정렬 기능이 정의되어 있다. 이 곳에서 모든 터치는
 * <code>ACTION_DOWN</code>으로 시작하며, 조건이 만족되면 책장 드래깅모드로 전환된다.
 * 책장 드래깅 모드가 되면 드래깅 표시가 활성화되어 터치 좌표가 변경될 때마다 드래깅
 * 그림이 표시될 위치가 재계산된다. 또한 터치 좌표가 이동하면서 책장의 순서가 변경되기
 * 때문에, 지속적으로 재정렬을 해주어야한다.
 */
public class SortableShelfListView extends ExpandableListView {

	/**
	 * 드래깅 책장 표시를 하는 객체
	 */
	private ShelfDragView<UserShelf> dragView;
	
	// 드래깅 중 자동 스크롤 단계 (픽셀)
	private int largeScrollStep;
	private int smallScrollStep;
	
	/**
	 * 현재 드래깅되고 있는 항목의 높이 (픽셀). 드래깅을 시작하기 전 가장 최근에 구한 수치
	 */
	private int dragItemHeight;
	
	/**
	 * 드래깅 중인 항목이 마지막으로 놓인 위치
	 */
	private int lastMovedPosition;
	
	public SortableShelfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		float density = context.getResources().getDisplayMetrics().density;
		// Scroll steps are 30 and 10 density-independent pixels converted to pixels. For example,
		// at density 2.0 they are 60 px and 20 px.
		largeScrollStep = (int) (30f * density);
		smallScrollStep = (int) (10f * density);
		
		dragItemHeight = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 손가락의 최초 접촉 지점을 기준으로 드래깅용 View를 생성한다.
			int touchX = (int) ev.getX();
			int touchY = (int) ev.getY();

			int position = pointToPosition(touchX, touchY);
			
			// dragger 아이콘을 터치했는지 검사함
			if (position != INVALID_POSITION) {
				// pointToPosition returns an adapter position, but getChildAt takes an index among
				// the visible children, so the first visible position is subtracted.
				View itemView = getChildAt(position - getFirstVisiblePosition());
				View dragger = itemView.findViewById(R.id.dragger_icon);
				if (dragger != null && dragger.getVisibility() == View.VISIBLE) {
					// dragger를 터치했다면 정렬 모드로 전환
					Rect draggerRect = new Rect();
					dragger.getGlobalVisibleRect(draggerRect);
					// Dragging starts only when the touch X is at or left of the right edge of the
					// dragger icon's visible rectangle. Other touches fall through to normal list
					// handling.
					if (touchX <= draggerRect.right) {
						// The height is recorded before the drag view exists, so getDragItemHeight
						// reports the item that was picked up.
						dragItemHeight = itemView.getMeasuredHeight();
						
						ShelfListAdapter adapter = (ShelfListAdapter) getExpandableListAdapter();
						UserShelf itemToMove = getShelfAt(position);

						TypedValue dragOpacityValue = new TypedValue();
						getContext().getTheme().resolveAttribute(R.attr.shelfListDraggingItemOpacity, dragOpacityValue, true);
						int dragBackgroundColor = ViewHelper.resolveAttributeResId(getContext(), R.attr.shelfListDraggingItemBackgroundColor);
						
						dragView = new ShelfDragView<>(getContext(), itemToMove, itemView, null,
								ViewHelper.getColor(getContext(), dragBackgroundColor),
								dragOpacityValue.getFloat(), ev);
			
						// 드래깅 중인 항목의 위치를 어댑터에 알림
						adapter.setDraggingPosition(position);
						// This is the starting point for the move check in onTouchEvent, so no
						// reorder happens until the center crosses into another row.
						lastMovedPosition = position;

						// 터치 이벤트를 가로채지 않는다.
						return false;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 터치 이벤트 위임에 의해 전달받은 <code>MotionEvent</code>를 검사하여
	 * 드래그뷰를 정렬하고, 정렬에 맞게 {@link SortableShelfListView}에 포함된 {@link ListView}
	 * 의 항목들을 재정렬 한다. 즉 {@link UserShelf}의 위치를 변경하라고
	 * {@link BookLibrary}에 요청한다.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView != null) {
			ShelfListAdapter adapter = (ShelfListAdapter) getExpandableListAdapter();
			
			switch (ev.getAction()) {
			// There is no break here on purpose. ACTION_DOWN posts START and then runs the same
			// positioning as ACTION_MOVE.
			case MotionEvent.ACTION_DOWN:
				EventBus.post(new DragStatusEvent(Events.Status.START));
				
			case MotionEvent.ACTION_MOVE:
				int touchY = (int) ev.getY();

				// 드래그 뷰를 먼저 터치 위치로 옮기고
				dragView.moveTo(0, touchY);

				// 드래그된 아이템의 중심에 해당하는 Y좌표를 구한후
				int centerY = dragView.getItemCenterY(touchY);
				
				// 그 위치에 있는 항목의 position을 계산한다
				int position = pointToPosition(0, centerY);

				if (position != INVALID_POSITION) {
					BookLibrary library = BookLibrary.getInstance();
					UserShelf targetShelf = getShelfAt(position);

					// 정상적인 아이템 위치면
					if (targetShelf != null
							&& !library.getDefaultShelf().equals(targetShelf)) {
						// The list is reordered only when the drag center enters a row other than
						// the last one moved to, so a finger held still inside one row moves the
						// shelf once.
						if (position != lastMovedPosition) {
							List<UserShelf> shelves = adapter.getShelves();
							int to = shelves.indexOf(targetShelf);
							
							// Index 0 is never a target, so the first shelf in the adapter list
							// keeps its place. The default shelf is excluded above as well.
							if (to > 0) {
								int from = shelves.indexOf(dragView.getItem());
								library.modifyShelves(() -> reorderList(shelves, from, to));
								
								EventBus.post(new ShelfMovedEvent(dragView.getItem(), to));
								
								adapter.setDraggingPosition(position);
								lastMovedPosition = position;
							}
						}
					}
					
					// 터치 위치가 위/아래 가장자리 영역에 있으면 스크롤 시킴
					int viewHeight = getHeight();
					// The top and bottom edge zones are each height / 3.5. For a 700 px view that
					// is 200 px: below 100 scrolls up by the large step, 100 to 199 by the small
					// step, above 600 scrolls down by the large step, and 501 to 600 by the small
					// step.
					int firstThird = (int) (viewHeight / 3.5f);
					int secondThird = viewHeight - firstThird;

					int scrollStep = 0;

					if (touchY < firstThird) {
						scrollStep = (touchY < firstThird / 2) ? -largeScrollStep : -smallScrollStep;

					} else if (touchY > secondThird) {
						scrollStep = (touchY > (viewHeight - (firstThird / 2))) ? largeScrollStep : smallScrollStep;
					}

					// This runs on every move even when the step is 0.
					smoothScrollBy(scrollStep, 0);
				}

				break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 터치 떼면 종료시 처리 할 것들
				adapter.clearDraggingPosition();
				dragView.remove();
				dragView = null;
				
				EventBus.post(new DragStatusEvent(Events.Status.FINISH));
				break;
			}

			// While a drag is active, every event is consumed, so the list does not scroll or
			// click on its own.
			return true;
		}

		return super.onTouchEvent(ev);
	}
	
	/**
	 * Reorder the list item when the item is moved.
	 * 
	 * @param list original list
	 * @param from from index
	 * @param to to index
	 */
	final void reorderList(List<UserShelf> list, int from, int to) {
		// Remove and place.
		list.remove(from);

		// Put the dragged item at the target index
		list.add(to, dragView.getItem());
	}
	
	/**
	 * @return height of dragging list item.
	 */
	public int getDragItemHeight() {
		return dragItemHeight;
	}

	/**
	 * Get {@link UserShelf} at specified position or <code>null</code>
	 * @param position
	 * @return {@link UserShelf} at specified position or <code>null</code>
	 */
	private UserShelf getShelfAt(int position) {
		// This returns null for rows whose item is not a UserShelf, and callers skip those rows.
		UserShelf shelf = null;
		Object item = getItemAtPosition(position);
		if (item instanceof UserShelf) {
			shelf = (UserShelf) item;
		}
		
		return shelf;
	}
	
}
