/*
 * Stands in for the platform's StandardEntity, which no reachable registry serves. It keeps only
 * what the entities of this project call: the primary key id, a random UUID stored as its text,
 * the propertyChanged events their setters fire, and, as the root of a class hierarchy woven for
 * EclipseLink, the fields and methods the weaver writes into a root class: clone support, the
 * primary key and cache key of PersistenceEntity, the fetch group of FetchGroupTracker and the
 * change listener of ChangeTracker.
 */
package com.haulmont.cuba.core.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.eclipse.persistence.descriptors.changetracking.ChangeTracker;
import org.eclipse.persistence.internal.descriptors.PersistenceEntity;
import org.eclipse.persistence.internal.identitymaps.CacheKey;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.queries.FetchGroupTracker;
import org.eclipse.persistence.sessions.Session;

@MappedSuperclass
public abstract class StandardEntity implements Serializable, Cloneable, PersistenceEntity, FetchGroupTracker,
        ChangeTracker {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID", length = 36)
    protected String id = UUID.randomUUID().toString();

    // listeners registered through addPropertyChangeListener, told by propertyChanged
    protected transient List<PropertyChangeListener> propertyChangeListeners;

    // EclipseLink's change tracking listener, told by _persistence_propertyChange
    protected transient PropertyChangeListener _persistence_listener;

    protected transient FetchGroup _persistence_fetchGroup;

    protected transient boolean _persistence_shouldRefreshFetchGroup;

    protected transient Session _persistence_session;

    protected transient Object _persistence_primaryKey;

    protected transient CacheKey _persistence_cacheKey;

    public String getId() {
        return id;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new ArrayList<>();
        }
        propertyChangeListeners.add(listener);
    }

    /**
     * Tells every registered listener that the property went from the old value to the new one.
     * The setters call it only after they have found the two values different.
     */
    protected void propertyChanged(String property, Object oldValue, Object newValue) {
        if (propertyChangeListeners != null) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
            for (PropertyChangeListener listener : propertyChangeListeners) {
                listener.propertyChange(event);
            }
        }
    }

    public Object _persistence_shallow_clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * The subclasses clone their own holders and drop the persistence state. The copy starts
     * without the listeners registered on the source.
     */
    public Object _persistence_post_clone() {
        propertyChangeListeners = null;
        return this;
    }

    // attribute names are interned, so they are compared by identity
    public Object _persistence_get(String attribute) {
        if (attribute == "id") {
            return id;
        }
        return null;
    }

    public void _persistence_set(String attribute, Object value) {
        if (attribute == "id") {
            id = (String) value;
        }
    }

    /**
     * EclipseLink's listener is told only of a value that differs by identity.
     */
    public void _persistence_propertyChange(String attribute, Object oldValue, Object newValue) {
        if (_persistence_listener != null && oldValue != newValue) {
            _persistence_listener.propertyChange(new PropertyChangeEvent(this, attribute, oldValue, newValue));
        }
    }

    @Override
    public PropertyChangeListener _persistence_getPropertyChangeListener() {
        return _persistence_listener;
    }

    @Override
    public void _persistence_setPropertyChangeListener(PropertyChangeListener listener) {
        _persistence_listener = listener;
    }

    @Override
    public Object _persistence_getId() {
        return _persistence_primaryKey;
    }

    @Override
    public void _persistence_setId(Object primaryKey) {
        _persistence_primaryKey = primaryKey;
    }

    @Override
    public CacheKey _persistence_getCacheKey() {
        return _persistence_cacheKey;
    }

    @Override
    public void _persistence_setCacheKey(CacheKey cacheKey) {
        _persistence_cacheKey = cacheKey;
    }

    @Override
    public FetchGroup _persistence_getFetchGroup() {
        return _persistence_fetchGroup;
    }

    @Override
    public void _persistence_setFetchGroup(FetchGroup fetchGroup) {
        _persistence_fetchGroup = fetchGroup;
    }

    @Override
    public boolean _persistence_shouldRefreshFetchGroup() {
        return _persistence_shouldRefreshFetchGroup;
    }

    @Override
    public void _persistence_setShouldRefreshFetchGroup(boolean shouldRefreshFetchGroup) {
        _persistence_shouldRefreshFetchGroup = shouldRefreshFetchGroup;
    }

    @Override
    public void _persistence_resetFetchGroup() {
    }

    @Override
    public boolean _persistence_isAttributeFetched(String attribute) {
        return _persistence_fetchGroup == null || _persistence_fetchGroup.containsAttributeInternal(attribute);
    }

    /**
     * An attribute outside the fetch group is loaded by EclipseLink before it is read.
     */
    public void _persistence_checkFetched(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttribute(this, attribute);
        }
    }

    public void _persistence_checkFetchedForSet(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(this, attribute);
        }
    }

    @Override
    public Session _persistence_getSession() {
        return _persistence_session;
    }

    @Override
    public void _persistence_setSession(Session session) {
        _persistence_session = session;
    }
}
