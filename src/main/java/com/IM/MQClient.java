/*
 * Wraps a single shared MQTT client that connects with credentials from PlatformConfig, subscribes
 * to topics and posts each incoming payload to MessageCenter as a RecvMsg message. connectService
 * must run first, since subscribeToTopic and disconnectMQ use the static client it creates. A
 * successful first connect, or a later reconnect, sends SUBSCRIBETOTOPIC through MessageCenter so
 * that whoever handles it can call subscribeToTopic. The server URI last used is kept under
 * "oldMQServer", so the client is rebuilt only when the configured server changes.
 */
package com.IM;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQClient {

    private String TAG = "MQClient";

    /**
     * The static client outlives the wrapper; disconnectMQ nulls it, and the next Instance call
     * then returns a fresh wrapper.
     */
    private static MQClient mtpClient = null;
    private static MqttAndroidClient mqttAndroidClient;

    private MQClient() {
    }

    public synchronized static MQClient Instance() {
        // A new wrapper is made when either static is null, so after disconnectMQ each call
        // returns a different wrapper object until connectService rebuilds the client.
        if (mtpClient == null || mqttAndroidClient == null) {
            mtpClient = new MQClient();
        }
        return mtpClient;
    }

    /**
     * 连接MQ服务器
     */
    public void connectService(Context context) {
        // 发布订阅服务器地址
        String MQ_SERVER = PlatformConfig.getString("mqServer");
        String mqPassword = PlatformConfig.getString("mqPassword");
        String mqUsername = PlatformConfig.getString("mqUsername");
        String oldMQServer = PlatformConfig.getString("oldMQServer");
        // The client id joins a fixed prefix with the configured USER_ID.
        String clientId = "hn-users-"+PlatformConfig.getString("USER_ID");
        //初始化MQTT Client
        if (mqttAndroidClient == null) {
            mqttAndroidClient = new MqttAndroidClient(context, MQ_SERVER, clientId);
            PlatformConfig.setValue("oldMQServer",MQ_SERVER);
            LogUtil.d(TAG, "初始化Client : "+MQ_SERVER);
        }else{
            // The stored "oldMQServer" is compared with the current "mqServer"; if they differ,
            // the old client is disconnected asynchronously before its replacement is built. If
            // they match, the existing client is reused and connected again.
            if (!MQ_SERVER.equals(oldMQServer)){//如果地址发生变化
                try {
                    releaseClient(mqttAndroidClient);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                mqttAndroidClient = new MqttAndroidClient(context, MQ_SERVER, clientId);
                PlatformConfig.setValue("oldMQServer",MQ_SERVER);
                LogUtil.d(TAG, "初始化Client2 : "+MQ_SERVER);
            }
        }
        //设置MQTT监听并且接受消息
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            //连接成功
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

                if (reconnect) {
                    LogUtil.d(TAG,"重连MQ : "+serverURI);
                   // A reconnect announces SUBSCRIBETOTOPIC just as a first connect does, so
                   // subscriptions are restored on the new session.
                   MessageCenter.getInstance().sendEmptyMessage(ImMessageType.SUBSCRIBETOTOPIC);

                } else {
                    LogUtil.d(TAG,"连接MQ : "+serverURI);
                }
            }

            //连接丢失
            @Override
            public void connectionLost(Throwable cause) {
                LogUtil.d(TAG,"The Connection was lost.");
            }
            //收到消息
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // This client-wide callback only logs payloads; dispatch to MessageCenter is done
                // by the per-topic listener in subscribeToTopic.
                String msg = new String(message.getPayload());
                LogUtil.w(TAG, "messageArrived:收到消息" + msg);


            }
            //提交成功
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });

        //新建MQTtConnectionOptions
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        //设置是否重连
        mqttConnectOptions.setAutomaticReconnect(false);
        //设置是否清除缓存
        mqttConnectOptions.setCleanSession(true);
        //设置用户名
        mqttConnectOptions.setUserName(mqUsername);
        //设置与用户名相关联的密码
        mqttConnectOptions.setPassword(mqPassword.toCharArray());

        // With automatic reconnect off and a clean session, the broker keeps no subscriptions
        // after a drop, so each successful connect must subscribe again.
        try {
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtil.d(TAG,"连接成功");
                    // The SUBSCRIBETOTOPIC signal is sent only once the broker accepts the
                    // connection, so subscribing never runs before connect succeeds.
                    MessageCenter.getInstance().sendEmptyMessage(ImMessageType.SUBSCRIBETOTOPIC);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtil.d(TAG,"连接失败 ");
                    if (exception != null) {
                        exception.printStackTrace();
                    }

                }
            });
        } catch (MqttException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Assumes connectService has already set the static client; the same topic is subscribed
     * twice, at QoS 1 with a result listener and at QoS 0 with a message listener.
     */
    public void subscribeToTopic(final String subscriptionTopic) {
        try {
            mqttAndroidClient.subscribe(subscriptionTopic, 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtil.d(TAG,"订阅"+subscriptionTopic+"成功");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtil.d(TAG,"订阅"+subscriptionTopic+"失败");
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                }
            });

            // This listener turns each payload into a Message whose what is RecvMsg and whose
            // Bundle holds the text under "msg".
            mqttAndroidClient.subscribe(subscriptionTopic, 0, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    Message messger = new Message();
                    Bundle bundle = new Bundle();
                    // The payload bytes are decoded with the platform default charset.
                    String msg = new String(message.getPayload());
                    LogUtil.w(TAG, "messageArrived:收到消息" + msg);
                    bundle.putString("msg", msg);
                    messger.what = ImMessageType.RecvMsg;
                    messger.setData(bundle);
                    MessageCenter.getInstance().sendMessage(messger);
                }
            });
        } catch (MqttException ex) {
            System.err.println("Exception whilst subscribing");
            ex.printStackTrace();
        }
    }

    /**
     * 断开连接MQ
     */
    public void disconnectMQ(){
        if (mqttAndroidClient!=null){
            try {
                LogUtil.d(TAG,"断开连接");
                // The static client is cleared right after the asynchronous disconnect is issued,
                // without waiting for it to finish.
                releaseClient(mqttAndroidClient);
                mqttAndroidClient = null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Close and unregisterResources run in both outcomes, so the client's resources are released
     * even when disconnect fails.
     */
    private void releaseClient(final MqttAndroidClient client) throws MqttException {
        client.disconnect(null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                client.close();
                client.unregisterResources();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                client.close();
                client.unregisterResources();
            }
        });
    }
}
