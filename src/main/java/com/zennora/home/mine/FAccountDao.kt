/*
 * Thin wrapper over the session's FSqlBean DAO for deleting, saving and loading stored account
 * rows; FAccountManager treats the first loaded row as the current user.
 */
package com.zennora.home.mine

import com.zennora.home.MainApplication

object FAccountDao {
    fun deleteAccount(account: FSqlBean) = MainApplication.instance.daoSession.fSqlBeanDao.delete(account)

    /**
     * insertOrReplace overwrites a row with the same key instead of adding a second one.
     */
    fun updateAccount(account: FSqlBean) {
        MainApplication.instance.daoSession.fSqlBeanDao.insertOrReplace(account)
    }

    fun deleteAllCount() = MainApplication.instance.daoSession.fSqlBeanDao.deleteAll()

    /**
     * 获取帐号列表
     * @return MutableList<FSqlBean>
     */
    fun getAccounts(): MutableList<FSqlBean> = MainApplication.instance.daoSession.fSqlBeanDao.loadAll()
}
