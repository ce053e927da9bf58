package com.solnovex.ridi.reader;

import com.solnovex.ridi.common.EventBus;

import java.util.Stack;

/**
 * <p>
 * 본문 보다가 목차로 페이지 점프 하고 다시 본문으로 돌아가는 등의 경우를 대비하여
 * 페이지 히스토리를 복귀해주는 기능을 구현하기 위한 스택이다.
 */
public class HistoryStack<T> extends Stack<T> {

	private static final long serialVersionUID = 8888616881610584931L;
	
	/**
	 * 스택을 사용할 수 있는 지 여부. 이 플래그를 이용해서 사용 가능 시에 히스토리 이벤트를 발생시킨다.
	 */
	private transient boolean available;
	
	public boolean isAvailable() {
		return available;
	}
	
	/**
	 * 스택의 사용 가능 여부를 설정한다.
	 * @param available 사용 가능 여부
	 */
	public void setAvailable(boolean available) {
		this.available = available;
		
		// Enabling an empty stack posts nothing; the first push then posts true. Both posts here
		// are sticky, so later subscribers get the current state.
		if (available && !empty()) {
			EventBus.postSticky(new HistoryStateEvent(true));
		} else if (!available) {
			EventBus.postSticky(new HistoryStateEvent(false));
		}
	}
	
	@Override
	public T push(T item) {
		// 스택의 사용이 가능하고 스택이 비어 있다면
		// 히스토리 스택을 사용하도록 이벤트를 발생 시킨다.
		if (empty() && available) {
			EventBus.post(new HistoryStateEvent(true));
		}
		
		return super.push(item);
	}
	
	/**
	 * 한개의 아이템을 제거하면 스택이 더 이상 없음을 체크하여 히스토리 스택이
	 * 더 이상 사용이 불가능 하도록 이벤트를 발생 시킨다.
	 */
	@Override
	public synchronized T pop() {
		// An empty stack throws EmptyStackException here. Emptying the stack posts false whether
		// or not the stack is available.
		T item = super.pop();
		
		if (empty()) {
			EventBus.post(new HistoryStateEvent(false));
		}
		
		return item;
	}
	
	/**
	 * <code>Iterable</code> 자료 구조를 히스토리 스택에 복구 시킨다.
	 * @param iterable
	 */
	public void restore(Iterable iterable) {
		// 스택 초기화
		clear();
		
		// 스택 채우기
		for (Object item : iterable) {
			// Items are pushed in iteration order, so the last item becomes the top. Each push
			// goes through push above and can post an event.
			push((T) item);
		}
	}
	
}
