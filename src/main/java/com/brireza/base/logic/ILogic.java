package com.brireza.base.logic;

/**
 * 业务逻辑接口的公共父接口; 实现类登记在 LogicFactory 中, 结果经 MessageCenter 发出。
 */
public interface ILogic {
}
