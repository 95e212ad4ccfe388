/*
 * Maps the FILTER_ACCOUNT table to an account that has a name, an optional parent Account loaded
 * on demand, and the list of AccountProperty rows that point back to it. Each public setter reads
 * the old value through its getter, stores the new value through the matching _persistence_set_
 * method, and fires propertyChanged only when InstanceUtils.propertyValueEquals reports a
 * difference. The persistence layer reads and writes the raw fields by attribute name through
 * _persistence_get and _persistence_set. The parent reference is kept both in the mainAccount
 * field and in _persistence_mainAccount_vh, and every accessor takes the holder's value first and
 * then copies it into the field.
 */
package com.company.filter.entity;

import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.chile.core.model.utils.InstanceUtils;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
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
 * The instance name shown for an Account is built from its name attribute.
 */
@NamePattern("%s|name")
@Table(name = "FILTER_ACCOUNT")
@Entity(name = "filter$Account")
public class Account extends StandardEntity implements PersistenceWeaved, PersistenceObject,
        PersistenceWeavedFetchGroups, PersistenceWeavedLazy, PersistenceWeavedChangeTracking, CubaEnhanced {
    private static final long serialVersionUID = -4110555923220388968L;

    @Column(name = "NAME")
    protected String name;

    /**
     * This points to another Account through MAIN_ACCOUNT_ID. Because it is lazy, reads go through
     * _persistence_mainAccount_vh rather than using this field directly.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "MAIN_ACCOUNT_ID")
    protected Account mainAccount;

    /**
     * This is the inverse side of AccountProperty.account, and the foreign key lives in
     * FILTER_ACCOUNT_PROPERTY. Replacing this list alone therefore does not write any link column.
     */
    @OneToMany(mappedBy = "account")
    protected List<AccountProperty> accountProperty;

    // lazy holder backing the mainAccount reference
    @Transient
    @XmlTransient
    protected WeavedAttributeValueHolderInterface _persistence_mainAccount_vh;

    public List<AccountProperty> getAccountProperty() {
        return _persistence_get_accountProperty();
    }

    /**
     * Both values are read through the getter, so the comparison uses what the accessors actually
     * return. Passing an equal list fires no event.
     */
    public void setAccountProperty(List<AccountProperty> accountProperty) {
        List oldValue = getAccountProperty();
        _persistence_set_accountProperty(accountProperty);
        List newValue = getAccountProperty();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("accountProperty", oldValue, newValue);
        }
    }

    /**
     * The old value comes from the holder and not the raw field, so an unloaded parent is resolved
     * before the comparison. Setting the same parent again fires no propertyChanged.
     */
    public void setMainAccount(Account mainAccount) {
        Account oldValue = getMainAccount();
        _persistence_set_mainAccount(mainAccount);
        Account newValue = getMainAccount();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("mainAccount", oldValue, newValue);
        }
    }

    public Account getMainAccount() {
        return _persistence_get_mainAccount();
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
     * The copy gets its own clone of the holder, so setting the parent on the copy does not change
     * the source. Clearing the listener, fetch group, session and primary key leaves the copy
     * unattached to the source's persistence state.
     */
    @Override
    public Object _persistence_post_clone() {
        super._persistence_post_clone();
        if (_persistence_mainAccount_vh != null) {
            _persistence_mainAccount_vh = (WeavedAttributeValueHolderInterface) _persistence_mainAccount_vh.clone();
        }
        _persistence_listener = null;
        _persistence_fetchGroup = null;
        _persistence_session = null;
        _persistence_primaryKey = null;
        return this;
    }

    /**
     * This always returns a new empty Account and ignores its argument.
     */
    public Object _persistence_new(PersistenceObject object) {
        return new Account();
    }

    // attribute names are interned, so they are compared by identity
    @Override
    public Object _persistence_get(String attribute) {
        if (attribute == "mainAccount") {
            return mainAccount;
        }
        if (attribute == "name") {
            return name;
        }
        if (attribute == "accountProperty") {
            return accountProperty;
        }
        // Any other attribute name, including inherited ones, is handled by the superclass.
        return super._persistence_get(attribute);
    }

    @Override
    public void _persistence_set(String attribute, Object value) {
        if (attribute == "mainAccount") {
            mainAccount = (Account) value;
            return;
        }
        if (attribute == "name") {
            name = (String) value;
            return;
        }
        if (attribute == "accountProperty") {
            accountProperty = (List) value;
            return;
        }
        super._persistence_set(attribute, value);
    }

    /**
     * The holder is created only on first use, seeded with the current field value. It is flagged
     * as newly created so that _persistence_get_mainAccount_vh will resynchronise it.
     */
    protected void _persistence_initialize_mainAccount_vh() {
        if (_persistence_mainAccount_vh == null) {
            _persistence_mainAccount_vh = new ValueHolder(mainAccount);
            _persistence_mainAccount_vh.setIsNewlyWeavedValueHolder(true);
        }
    }

    /**
     * Only holders that are coordinated with the property or newly created are checked here. When
     * the value read through the getter differs by identity from the holder's value, it is pushed
     * back through the setter before the holder is returned.
     */
    protected WeavedAttributeValueHolderInterface _persistence_get_mainAccount_vh() {
        _persistence_initialize_mainAccount_vh();
        if (_persistence_mainAccount_vh.isCoordinatedWithProperty()
                || _persistence_mainAccount_vh.isNewlyWeavedValueHolder()) {
            Account account = _persistence_get_mainAccount();
            if (account != _persistence_mainAccount_vh.getValue()) {
                _persistence_set_mainAccount(account);
            }
        }
        return _persistence_mainAccount_vh;
    }

    /**
     * An already loaded holder has its value copied in through the setter, which records a change
     * event only when the value differs by identity. An unloaded holder clears the field, so no
     * old parent remains there until the holder is read.
     */
    protected void _persistence_set_mainAccount_vh(WeavedAttributeValueHolderInterface valueHolder) {
        _persistence_mainAccount_vh = valueHolder;
        if (valueHolder.isInstantiated()) {
            Account account = _persistence_get_mainAccount();
            Object value = valueHolder.getValue();
            if (account != value) {
                _persistence_set_mainAccount((Account) value);
            }
        } else {
            mainAccount = null;
        }
    }

    /**
     * The holder is the source of truth, and its value is cached into the field on every read.
     */
    protected Account _persistence_get_mainAccount() {
        _persistence_checkFetched("mainAccount");
        _persistence_initialize_mainAccount_vh();
        mainAccount = (Account) _persistence_mainAccount_vh.getValue();
        return mainAccount;
    }

    /**
     * The field is first refreshed from the holder so that the change event reports the real old
     * value, and then both the field and the holder receive the new value. For example, if the
     * holder has A, the field is null and B is set, the event is A to B and both end as B.
     */
    protected void _persistence_set_mainAccount(Account mainAccount) {
        _persistence_checkFetchedForSet("mainAccount");
        _persistence_initialize_mainAccount_vh();
        this.mainAccount = (Account) _persistence_mainAccount_vh.getValue();
        _persistence_propertyChange("mainAccount", this.mainAccount, mainAccount);
        this.mainAccount = mainAccount;
        _persistence_mainAccount_vh.setValue(mainAccount);
    }

    protected String _persistence_get_name() {
        _persistence_checkFetched("name");
        return name;
    }

    /**
     * The change is reported before the field is overwritten, because the event needs the old
     * value.
     */
    protected void _persistence_set_name(String name) {
        _persistence_checkFetchedForSet("name");
        _persistence_propertyChange("name", this.name, name);
        this.name = name;
    }

    protected List _persistence_get_accountProperty() {
        _persistence_checkFetched("accountProperty");
        return accountProperty;
    }

    protected void _persistence_set_accountProperty(List accountProperty) {
        _persistence_checkFetchedForSet("accountProperty");
        _persistence_propertyChange("accountProperty", this.accountProperty, accountProperty);
        this.accountProperty = accountProperty;
    }
}
