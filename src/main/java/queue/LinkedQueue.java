/*
 * Linked FIFO queue that starts with one empty sentinel node shared by head and tail; the node
 * after head holds the next element. offer claims the tail with one atomic getAndSet and only then
 * links the old tail to its node, so the chain is briefly broken between those steps. poll takes
 * the item from head's successor and makes that node the new sentinel; head moves by lazySet with
 * no compare-and-set, so poll expects one consuming thread.
 */
package queue;

import java.util.concurrent.atomic.AtomicReference;

import queues.Queue2;

public final class LinkedQueue<T> implements Queue2<T> {

    private final AtomicReference<Node<T>> tail = new AtomicReference<>();
    private final AtomicReference<Node<T>> head = new AtomicReference<>();

    //两者同时指向同一个Node
    public LinkedQueue() {
        Node<T> h = new Node<>();
        setHead(h);
        swapTail(h);
    }

    Node<T> peekHead() {
        return head.get();
    }

    @Override
    public void clear() {
        while (poll() != null && !isEmpty()) ;
    }

    Node<T> swapTail(Node<T> node) {
        return tail.getAndSet(node);
    }

    @Override
    public boolean isEmpty() {
        // Equal head and tail means nothing follows the sentinel; during an unfinished offer tail
        // has moved, so this reports non-empty before the link exists.
        return peekHead() == getTail();
    }

    Node<T> getHead() {
        return head.get();
    }

    void setHead(Node<T> node) {
        head.lazySet(node);
    }

    @Override
    public boolean offer(T t) {
        // Null is rejected because poll returns null to mean empty.
        if (t == null) throw new NullPointerException("Null is not a valid element");
        Node<T> n = new Node<>(t);
        // getAndSet hands back the old tail, which only this thread will link, so concurrent
        // producers never link the same node.
        swapTail(n).setNext(n);
        return true;
    }


    @Override
    public T poll() {
        Node<T> curr = getHead();
        Node<T> next = curr.getNext();
        if (next != null) {
            // takeItem nulls the item so the node, now the sentinel, does not keep it reachable.
            T res = next.takeItem();
            setHead(next);
            return res;
        } else if (curr != getTail()) {
            //尾部已被替换但next尚未链接，等待其链接
            while ((next = curr.getNext()) == null) ;
            T res = next.takeItem();
            setHead(next);
            return res;
        }
        return null;
    }

    Node<T> getTail() {
        return tail.get();
    }

    /**
     * The node's own AtomicReference value is its next link.
     */
    static final class Node<E> extends AtomicReference<Node<E>> {
        private E item;//数据

        //无参的用于初始化
        Node() {
        }

        Node(E item) {
            this.setItem(item);
        }

        public E getItem() {
            return this.item;
        }

        public E takeItem() {
            //取出，取出后就不需要再放在队列里了，所以设置为null
            E e = getItem();
            setItem(null);
            return e;
        }

        public Node<E> getNext() {
            return this.get();
        }

        public void setItem(E item) {
            this.item = item;
        }

        public void setNext(Node<E> node) {
            // lazySet is a release store, so a consumer reading this link through get also sees
            // the item set in the constructor.
            lazySet(node);
        }
    }
}
