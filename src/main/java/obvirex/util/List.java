package obvirex.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import obvirex.ObviRex;

/**
 * Implementation of a self-built double linked list without concurrent change  
 * protection.
 */
public class List {
    private ListItem head;
    private ListItem tail;
    private ListItem pointer;
    private ListItem iterator;
    private int length;
    private volatile boolean blocked;

    /** Constructor initialises list with head and tail node */
    public List() {
        this.head = new ListItem();
        this.tail = new ListItem();
        this.pointer = head;
        this.iterator = head;
        head.next = tail;
        tail.prev = head;
        this.length = 0;
        this.blocked = false;
    }

    /**
     * Blocks list for concurrent changes.
     * If list is blocked yet, the request waits for the list to be released.
     */
    public synchronized void block() {
        // Only one thread at a time waits here, so the check and the set below cannot both pass
        // in two threads; release() needs no lock and ends the wait.
        while(blocked){
            // wait for list to be released
            try{
                Thread.sleep(ObviRex.getTimeout());
            }catch(InterruptedException ex){
                Logger.getLogger(List.class.getName()).log(Level.SEVERE, null, ex);
            }            
        }
        blocked = true;
    }

    /** Releases list so changes on it can be executed again*/
    public void release() {
        blocked = false;
    }

    /** returns object on pointed position */
    public Object get() {
        return pointer.item;
    }
    
    /** adds object to the end of the list */
    public void add(Object item) {
        // Inserts between the last real node and the tail sentinel, so no null checks are needed
        // even when empty.
        ListItem tmpItem = new ListItem();
        tmpItem.item = item;
        tmpItem.prev = tail.prev;
        tmpItem.next = tail;
        tail.prev.next = tmpItem;
        tail.prev = tmpItem;
        length++;
    }

    /** moves pointer to the next item from the current one */
    public void next() {
        // Pointer stops at the tail sentinel, whose item is null, so get returns null once
        // isOnTail is true.
        if (pointer != tail) {
            pointer = pointer.next;
        }
    }

    /** moves pointer to the first item */
    public void toHead() {
        // On an empty list this lands directly on the tail, so isOnTail is immediately true.
        pointer  = head.next;
    }

    /** true if pointer has moved past the last element of the list */
    public boolean isOnTail() {
        return pointer == tail;
    }

    /** removes all elements from the list */
    public void remove() {
        // Head and tail sentinels stay in place; pointer is not moved, so it may still reference a
        // detached node until toHead is called.
        this.head.next = tail;
        this.tail.prev = head;
        this.length = 0;
    }

    /** removes object from the list */
    public void remove(Object item) {
        iterator = head.next;  
        while(iterator != tail){            
            // Only the first equal element is unlinked; duplicates remain. A null element in the
            // list throws here.
            if(iterator.item.equals(item)){
                // remove item from the list
                iterator.prev.next = iterator.next;
                iterator.next.prev = iterator.prev;
                length--;
                break;
            }
            iterator = iterator.next;
        }
        iterator = head.next;
    }

    /** returns number of elements in the list */
    public int size() {
        return this.length;
    }

    /** returns true if list is empty */
    public boolean isEmpty() {
        // Uses the links instead of length, so it agrees with size only while every change goes
        // through add and remove.
        return head.next == tail;
    }

    /** returns true if list is locked and shouldn't be changed */
    public boolean isBlocked(){
        return blocked;
    }
    
    private class ListItem {

        public ListItem prev;
        public ListItem next;
        public Object item;
    }
}
