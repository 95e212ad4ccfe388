/*
 * Maps FILTER_ACCOUNT_PROPERTY rows, each of which is a name tied to one Account through the
 * ACCOUNT_ID column. Public setters compare the values their getters return before and after a
 * write and call propertyChanged only on a real change. Every raw write made by the _persistence_
 * methods also goes through _persistence_propertyChange with the previous value. The account
 * reference lives both in the field and in _persistence_account_vh. Reads always take the holder's
 * value, and writes update both the field and the holder.
 */
package com.company.filter.entity;

import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.chile.core.model.utils.InstanceUtils;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface;
import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedLazy;

/**
 * The display name comes from the name attribute.
 */
@NamePattern("%s|name")
@Table(name = "FILTER_ACCOUNT_PROPERTY")
@Entity(name = "filter$AccountProperty")
public class AccountProperty extends StandardEntity implements PersistenceWeaved, PersistenceObject,
        PersistenceWeavedFetchGroups, PersistenceWeavedLazy, PersistenceWeavedChangeTracking, CubaEnhanced {
    private static final long serialVersionUID = -8988987742121075958L;

    @Column(name = "NAME")
    protected String name;

    /**
     * This is the owning side of the link, so setting it is what writes ACCOUNT_ID. This class
     * never adds to or removes from Account.accountProperty.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ACCOUNT_ID")
    protected Account account;

    // lazy holder backing the account reference
    @Transient
    @XmlTransient
    protected WeavedAttributeValueHolderInterface _persistence_account_vh;

    /**
     * The previous account is resolved through the holder before the write. Assigning the same
     * account again, as judged by propertyValueEquals, produces no propertyChanged.
     */
    public void setAccount(Account account) {
        Account oldValue = getAccount();
        _persistence_set_account(account);
        Account newValue = getAccount();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("account", oldValue, newValue);
        }
    }

    public Account getAccount() {
        return _persistence_get_account();
    }

    public void setName(String name) {
        String oldValue = getName();
        _persistence_set_name(name);
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
        }
    }

    public String getName() {
        return _persistence_get_name();
    }

    /**
     * The holder is cloned so that the copy and the source do not share one account reference.
     * Persistence links and the primary key are dropped from the copy.
     */
    @Override
    public Object _persistence_post_clone() {
        super._persistence_post_clone();
        if (_persistence_account_vh != null) {
            _persistence_account_vh = (WeavedAttributeValueHolderInterface) _persistence_account_vh.clone();
        }
        _persistence_listener = null;
        _persistence_fetchGroup = null;
        _persistence_session = null;
        _persistence_primaryKey = null;
        return this;
    }

    /**
     * This returns a new empty AccountProperty, and the parameter is not used.
     */
    public Object _persistence_new(PersistenceObject object) {
        return new AccountProperty();
    }

    // attribute names are interned, so they are compared by identity
    @Override
    public Object _persistence_get(String attribute) {
        if (attribute == "name") {
            return name;
        }
        if (attribute == "account") {
            return account;
        }
        // Names not handled here, such as inherited attributes, fall through to the superclass.
        return super._persistence_get(attribute);
    }

    @Override
    public void _persistence_set(String attribute, Object value) {
        if (attribute == "name") {
            name = (String) value;
            return;
        }
        if (attribute == "account") {
            account = (Account) value;
            return;
        }
        super._persistence_set(attribute, value);
    }

    protected String _persistence_get_name() {
        _persistence_checkFetched("name");
        return name;
    }

    protected void _persistence_set_name(String name) {
        _persistence_checkFetchedForSet("name");
        _persistence_propertyChange("name", this.name, name);
        this.name = name;
    }

    /**
     * The holder is built lazily from whatever the field holds at that moment.
     */
    protected void _persistence_initialize_account_vh() {
        if (_persistence_account_vh == null) {
            _persistence_account_vh = new ValueHolder(account);
            _persistence_account_vh.setIsNewlyWeavedValueHolder(true);
        }
    }

    /**
     * Returns the holder after resynchronising it by identity through _persistence_set_account,
     * but only when it is coordinated with the property or newly created.
     */
    protected WeavedAttributeValueHolderInterface _persistence_get_account_vh() {
        _persistence_initialize_account_vh();
        if (_persistence_account_vh.isCoordinatedWithProperty() || _persistence_account_vh.isNewlyWeavedValueHolder()) {
            Account account = _persistence_get_account();
            if (account != _persistence_account_vh.getValue()) {
                _persistence_set_account(account);
            }
        }
        return _persistence_account_vh;
    }

    /**
     * If the new holder is unloaded, the field is set to null rather than left pointing at a
     * previous account. A loaded holder's value goes through the setter, so a change event is
     * recorded when the value differs.
     */
    protected void _persistence_set_account_vh(WeavedAttributeValueHolderInterface valueHolder) {
        _persistence_account_vh = valueHolder;
        if (valueHolder.isInstantiated()) {
            Account account = _persistence_get_account();
            Object value = valueHolder.getValue();
            if (account != value) {
                _persistence_set_account((Account) value);
            }
        } else {
            this.account = null;
        }
    }

    /**
     * Reading the holder may load the account, and the result is stored back into the field.
     */
    protected Account _persistence_get_account() {
        _persistence_checkFetched("account");
        _persistence_initialize_account_vh();
        account = (Account) _persistence_account_vh.getValue();
        return account;
    }

    /**
     * The field is taken from the holder before the change is reported, so the event's old value
     * matches what getAccount returned. The field and the holder are then both set, so that the
     * next read does not return the previous account.
     */
    protected void _persistence_set_account(Account account) {
        _persistence_checkFetchedForSet("account");
        _persistence_initialize_account_vh();
        this.account = (Account) _persistence_account_vh.getValue();
        _persistence_propertyChange("account", this.account, account);
        this.account = account;
        _persistence_account_vh.setValue(account);
    }
}
