package com.norridex.yhglpt.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the payment aggregator (a billing service, not rebuilt): it records each QR
 * payment asked for and answers a plain placeholder image, a black square, as its QR code. Every
 * result query answers unpaid, until a test's own call to markPaid; then it answers "0000" and
 * the orders of that payment become paid. It is served by BackendStub's server.
 */
public class PayStub {

    private final BackendStub backend;
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, Integer> queries = new HashMap<>();

    /** One QR payment asked for: its method and its orders. */
    private static class Payment {
        String zffs;
        String ddhs;
        boolean paid;
        boolean ordersPaid;
    }

    PayStub(BackendStub backend) {
        this.backend = backend;
    }

    void clear() {
        payments.clear();
        queries.clear();
    }

    /** For tests only: the customer has paid the payment with this number. */
    public void markPaid(String ddh) {
        synchronized (backend) {
            payments.get(ddh).paid = true;
        }
    }

    /** How many times the app has asked for the result of this payment. */
    public int queries(String ddh) {
        synchronized (backend) {
            return queries.getOrDefault(ddh, 0);
        }
    }

    JsonObject getCodeUrl(Map<String, String> form) {
        Payment payment = new Payment();
        payment.zffs = form.get("zffs");
        payment.ddhs = form.get("ddhs");
        payments.put(form.get("ddh"), payment);
        return BackendStub.reply("0000", "获取成功", new JsonPrimitive("data:image/png;base64," + placeholderQrCode()));
    }

    JsonObject queryPayResult(Map<String, String> form) {
        String ddh = form.get("ddh");
        queries.merge(ddh, 1, Integer::sum);
        Payment payment = payments.get(ddh);
        if (payment == null || !payment.zffs.equals(form.get("zffs"))) {
            return BackendStub.reply("0002", "支付记录不存在", null);
        }
        if (!payment.paid) {
            return BackendStub.reply("0001", "未支付", null);
        }
        if (!payment.ordersPaid) {
            payment.ordersPaid = backend.payOrders(payment.ddhs);
        }
        return BackendStub.reply("0000", "已支付", null);
    }

    private static String placeholderQrCode() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_BYTE_GRAY), "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
