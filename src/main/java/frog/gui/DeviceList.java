/*
 * Keeps a Vector of Device objects that also serves as a Swing ListModel, so a list view can show
 * the devices directly. Each mutating override first changes the underlying Vector through super,
 * then builds a ListDataEvent with an inclusive index interval and hands it to the registered
 * listeners in turn. This happens on the calling thread and, in the synchronized methods, while
 * the list's lock is held. Removal by value or by index and replacement route through remove(int)
 * or set, so their events are built in one place. The remaining overrides only delegate to Vector
 * without firing anything.
 */
package frog.gui;

import frog.plugin.Device;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DeviceList extends Vector<Device> implements ListModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Registered views, kept apart from the stored devices. addListDataListener rejects null and
	 * any listener already present, so each listener is notified once per change.
	 */
	Vector<ListDataListener> listeners = new Vector<ListDataListener>();

	@Override
	public void addListDataListener(ListDataListener ldl) {
		if (ldl != null && !listeners.contains(ldl)) {
			listeners.add(ldl);
		}
	}

	@Override
	public Object getElementAt(int index) {
		// Delegates to get, so an index outside 0 to size-1 throws as Vector does rather than
		// returning null.
		return get(index);
	}

	@Override
	public int getSize() {
		return super.size();
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}

	@Override
	public synchronized boolean add(Device e) {
		boolean bool = super.add(e);
		// The index is read after appending, so it points at the new element: with 3 devices
		// before the call, the event covers 3 to 3.
		int index = super.size() - 1;
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED,
				index, index);

		for (ListDataListener ldl : listeners) {
			ldl.intervalAdded(ev);
		}
		return bool;
	}

	@Override
	public synchronized void add(int index, Device element) {
		super.add(index, element);
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
		for (ListDataListener ldl : listeners) {
			ldl.intervalAdded(e);
		}
	}

	@Override
	public synchronized boolean addAll(Collection<? extends Device> c) {
		// The size is taken before appending, so the event covers the new block. Example: 3 items
		// plus 2 added gives an interval from 3 to 4. If c is empty nothing is fired, and false
		// is returned.
		if (c.isEmpty())
			return false;
		int init = super.size();
		super.addAll(c);
		int now = super.size() - 1;
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, init, now);
		for (ListDataListener ldl : listeners) {
			ldl.intervalAdded(e);
		}
		return true;
	}

	@Override
	public synchronized boolean addAll(int index, Collection<? extends Device> c) {
		if (c.isEmpty())
			return false;
		super.addAll(index, c);
		// The interval covers the inserted block; the elements after it have shifted.
		int size = index + c.size() - 1;
		// Example: inserting 3 devices at index 1 gives an interval from 1 to 3.
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, size);
		for (ListDataListener ldl : listeners) {
			ldl.intervalAdded(e);
		}
		return true;
	}

	@Override
	public synchronized void addElement(Device obj) {
		super.addElement(obj);
		// Same rule as add: the size is read after appending, so the interval is the new last
		// index only.
		int index = super.size() - 1;
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED,
				index, index);
		for (ListDataListener ldl : listeners) {
			ldl.intervalAdded(ev);
		}
	}

	@Override
	public synchronized int capacity() {
		return super.capacity();
	}

	@Override
	public void clear() {
		// Routed through removeAllElements so that clearing fires a single INTERVAL_REMOVED event.
		removeAllElements();
	}

	@Override
	public synchronized Object clone() {
		return super.clone();
	}

	@Override
	public boolean contains(Object o) {
		return super.contains(o);
	}

	@Override
	public synchronized boolean containsAll(Collection<?> c) {
		return super.containsAll(c);
	}

	@Override
	public synchronized void copyInto(Object[] anArray) {
		super.copyInto(anArray);
	}

	@Override
	public synchronized Device elementAt(int index) {
		return super.elementAt(index);
	}

	@Override
	public Enumeration<Device> elements() {
		return super.elements();
	}

	@Override
	public synchronized void ensureCapacity(int minCapacity) {
		super.ensureCapacity(minCapacity);
	}

	@Override
	public synchronized boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public synchronized Device firstElement() {
		return super.firstElement();
	}

	@Override
	public synchronized Device get(int index) {
		return super.get(index);
	}

	@Override
	public synchronized int hashCode() {
		return super.hashCode();
	}

	@Override
	public synchronized int indexOf(Object o, int index) {
		return super.indexOf(o, index);
	}

	@Override
	public int indexOf(Object o) {
		return super.indexOf(o);
	}

	@Override
	public synchronized void insertElementAt(Device obj, int index) {
		super.insertElementAt(obj, index);
		// Only the inserted element is reported; the ones after it have shifted.
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED,
				index, index);
		for (ListDataListener ldl : listeners) {
			ldl.intervalAdded(ev);
		}
	}

	@Override
	public synchronized boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public synchronized Device lastElement() {
		return super.lastElement();
	}

	@Override
	public synchronized int lastIndexOf(Object o, int index) {
		return super.lastIndexOf(o, index);
	}

	@Override
	public synchronized int lastIndexOf(Object o) {
		return super.lastIndexOf(o);
	}

	@Override
	public synchronized Device remove(int index) {
		Device d = super.remove(index);
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED,
				index, index);
		for (ListDataListener ldl : listeners) {
			ldl.intervalRemoved(ev);
		}
		return d;
	}

	@Override
	public boolean remove(Object o) {
		// Not synchronized itself: the lookup and remove(int) each take the lock separately, and
		// remove(int) fires the event. Only the first occurrence is removed.
		int index = indexOf(o);
		if (index == -1)
			return false;

		remove(index);
		return true;
	}

	@Override
	public synchronized boolean removeAll(Collection<?> c) {
		boolean changed = false;
		for (Object o : c) {
			// Every occurrence of each element of c is removed, duplicates included.
			while (super.contains(o)) {
				// Each pass removes one occurrence and fires its own event, so an element present
				// twice yields two separate events.
				remove(o);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public synchronized void removeAllElements() {
		// The last index is taken before clearing, because the size is zero afterwards. With 5
		// elements the event covers 0 to 4, and an empty list gives 0 to 0.
		int size = (super.size() == 0) ? 0 : (super.size() - 1);
		super.removeAllElements();
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED,
				0, size);
		for (ListDataListener ldl : listeners) {
			ldl.intervalRemoved(ev);
		}
	}

	@Override
	public synchronized boolean removeElement(Object obj) {
		// Delegates to remove(Object), so the removal fires its INTERVAL_REMOVED event from
		// remove(int).
		return remove(obj);
	}

	@Override
	public synchronized void removeElementAt(int index) {
		// Delegates to remove(int) so listeners hear about the removal.
		remove(index);
	}

	@Override
	protected synchronized void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
		// toIndex is exclusive, and the event's indices are inclusive.
		ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED,
				fromIndex, toIndex - 1);
		for (ListDataListener ldl : listeners) {
			ldl.intervalRemoved(ev);
		}
	}

	@Override
	public synchronized boolean retainAll(Collection<?> c) {
		boolean changed = false;
		// iterate over a snapshot so removals don't disturb the loop
		for (Object o : toArray()) {
			if (!c.contains(o)) {
				// remove(Object) drops only the first occurrence. A value held twice appears twice
				// in the snapshot, so both copies are removed, one event each.
				remove(o);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public synchronized Device set(int index, Device element) {
		Device d = super.set(index, element);
		// Replacement keeps the size, so listeners get CONTENTS_CHANGED for that single index
		// rather than a removal and an addition.
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index);
		for (ListDataListener ldl : listeners) {
			ldl.contentsChanged(e);
		}
		return d;
	}

	@Override
	public synchronized void setElementAt(Device obj, int index) {
		set(index, obj);
	}

	@Override
	public synchronized void setSize(int newSize) {
		// Growth is reported as the null elements added, truncation as the tail removed.
		int oldSize = super.size();
		super.setSize(newSize);
		for (ListDataListener ldl : listeners) {
			// Example: growing from 3 to 5 reports added 3 to 4, and shrinking from 3 to 1 reports
			// removed 1 to 2. An unchanged size fires nothing. A fresh event is built for each
			// listener.
			if (newSize > oldSize)
				ldl.intervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, oldSize, newSize - 1));
			else if (newSize < oldSize)
				ldl.intervalRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, newSize, oldSize - 1));
		}
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized List<Device> subList(int fromIndex, int toIndex) {
		return super.subList(fromIndex, toIndex);
	}

	@Override
	public synchronized Object[] toArray() {
		return super.toArray();
	}

	@Override
	public synchronized <T> T[] toArray(T[] a) {
		return super.toArray(a);
	}

	@Override
	public synchronized String toString() {
		return super.toString();
	}

	@Override
	public synchronized void trimToSize() {
		super.trimToSize();
	}
}
